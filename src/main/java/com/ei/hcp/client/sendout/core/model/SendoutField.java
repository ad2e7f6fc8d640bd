/*
 * Holds the candidates of one sendout field in a sorted set and answers questions about them:
 * which are selected or marked as longshot, whether the selected ones carry a rating or odds, the
 * market total of their odds, and a ranking by sectional time. Candidates are built once in the
 * constructor from the source members. The listener methods hand one shared listener list to every
 * candidate. The longshot removal methods mark the model dirty, and adjustOddsToFrameMarket
 * rewrites candidate odds from prices computed by PricingGenerator.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.pricing.PricingGenerator;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutFieldMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendoutField
{
  private final Logger log = LoggerFactory.getLogger(this.getClass());
  
  /**
   * Set to true by both longshot removal methods and cleared only through setDirty; the odds
   * adjustment leaves it unchanged.
   */
  private boolean isDirty = false;
  
  private final ListenerList listeners = new ListenerList();
  
  /**
   * A TreeSet with no comparator, so candidates follow their natural ordering and any two that
   * compare equal are kept only once; every query below iterates in that order.
   */
  private final Set<ISendoutCandidate> field = new TreeSet<ISendoutCandidate>();


    public SendoutField(List<ISendoutFieldMember> sourceField)
    {
    if (sourceField != null)
    {
      for (ISendoutFieldMember member: sourceField)
      {
        // Each member is cast to SendoutFieldMember, so any other ISendoutFieldMember
        // implementation fails here with ClassCastException; a null list leaves the field empty.
        field.add(new CandidateFieldMember((SendoutFieldMember)member, this));
      }      
    }
    
    log.debug("New SendoutField instantiated");
    }
    
	/**
	 * @return Returns the isDirty.
	 */
	boolean isDirty()
	{
		return isDirty;
	}
	/**
	 * @param isDirty The isDirty to set.
	 */
	void setDirty(boolean isDirty)
	{
		this.isDirty = isDirty;
	}
	
	public boolean doSelectedHaveAssessments(SendoutRatingsMode mode)
	{
	  for (ISendoutCandidate candidate: field)
	  {
	    if (candidate.isSelectedForSendout())
	    {
        // Only selected candidates are checked, and the first one lacking the value for the given
        // mode ends the scan with false; with no selected candidates the result is true.
        switch (mode)
        {
          case RATING:
            if (candidate.getRating() == null)
            return false;
            break;
            
          case ODDS:
            if (candidate.getOdds() == null)
            return false;
            break;
        }
	    }
	  }
	  
	  return true;
	}
	
	public String getMarketPercentage()
	{
		float market = 0;

		for (ISendoutCandidate candidate: field)
		{
			// Longshots count toward the market even when not selected, and one counted candidate
			// without odds makes the whole result "0%".
			if (candidate.isSelectedForSendout() || candidate.isLongshot())
			{
				if (candidate.getOdds() == null)
					return "0%";
				else
				{
					// Adds the implied probability of each price, e.g. odds 2.0 and 4.0 give 0.5 +
					// 0.25 = 0.75, reported as "75%"; the int cast truncates, so 0.759 also gives
					// "75%".
					market = market + 1 / candidate.getOdds().getNumeric();
				}
			}
		}
		
		return Integer.toString((int)(market * 100))+"%";
	}
  
    /**
     * Counts the field members that are selected for the sendout
     * @return the number of selected field members
     */
    public int selectedCount() 
    {
    int count = 0;
    
    for (ISendoutCandidate candidate: field)
    {
      if (candidate.isSelectedForSendout()) count++;
    }
    
    log.debug("selectedCount() returning {}", count);
    return count;
    }
    
    
    
    public Set<ISendoutCandidate> getFullField()
    {
    // Returns the live set, so changes made through it alter this model.
    return field;
    }
    
    
    
    public Set<ISendoutCandidate> getSelected(Comparator<ISendoutFieldMember> comparator)
    {
    // Selected candidates are re-sorted by the caller's comparator, and of two it ranks equal only
    // the first added is kept.
    SortedSet<ISendoutCandidate> selected = new TreeSet<ISendoutCandidate>(comparator);
    for (ISendoutCandidate candidate: field)
    {
      if (candidate.isSelectedForSendout())
      {
        selected.add(candidate);
      }
    }
    
    return selected;
    }
    
    
    public List<ISendoutFieldMember> getSendoutField()
    {
      List<ISendoutFieldMember> sendoutField = new ArrayList<ISendoutFieldMember>();
      for (ISendoutCandidate member: field)
      {
        // Unwraps each candidate to its field member, in the set's order.
        sendoutField.add(member.getFieldMember());
      }
      return sendoutField;
    }
	
	public boolean isLongshotSelected()
	{
		// True when any candidate is a longshot, whether or not it is selected.
		for(ISendoutCandidate member: field)
		{
			if (member.isLongshot())
			{
				return true;
			}
		}
		
		return false;
	}
	
  public Long getLongshotFieldMemberId()
  {
  // Returns the id of the first longshot in set order, or null when there is none.
  for(ISendoutCandidate member: field)
  {
    if (member.isLongshot())
    {
      return member.getId();
    }
  }
  
  return null;
  }

  public Integer getLongshotFieldMemberFieldNumber()
  {
  for(ISendoutCandidate member: field)
  {
    if (member.isLongshot())
    {
      return member.getFieldNumber();
    }
  }
  
  return null;
  }

  public void addSendoutModelListener(ISendoutModelListener listener)
  {
  // The same ListenerList instance is passed to every candidate now in the field, so after any add
  // or remove they all notify one shared list.
  listeners.add((Object)listener);
  
  for (ISendoutCandidate c: field)
  {
    c.setListeners(listeners);
  }
  }
  
  public void removeSendoutModelListener(ISendoutModelListener listener)
  {
  listeners.remove((Object)listener);
  
  for (ISendoutCandidate c: field)
  {
    c.setListeners(listeners);
  }
  }
  
  public void removeAnyLongshot()
  {
  for (ISendoutCandidate member: field)
  {
    if (member.isLongshot())
    {
      member.setLongshot(false);
    }
  }
  // Marked dirty even when no candidate was a longshot.
  this.isDirty = true;
  }

  public void removeOtherLongshot(ISendoutCandidate candidate)
  {
  for (ISendoutCandidate member: field)
  {
    // Clears the flag on every other longshot and leaves the given candidate's flag as it was; the
    // candidate is matched with equals.
    if ((member.isLongshot()) && (! member.equals(candidate)))
    {
      member.setLongshot(false);
    }
  }
  this.isDirty = true;
}

public int getSectionalTimeRanking(Float memberSectionalTime)
{
   
   Map<Float, Integer> memberSectionalTimeCountMap = 
      new HashMap<Float, Integer>(24); 

   
	for(ISendoutCandidate member: field)
   {
	   // Scratched members and members without a predicted time are left out of both the counts
	   // and the ranks.
	   if (   (member.getPredictedSectionalTime() != null)
           && (! member.isScratched()) )
           
	   {
		   Integer count = memberSectionalTimeCountMap.get(member.getPredictedSectionalTime());
		   if (count == null)
		   {
		      // Counts how many members share each time; Float keys match only on equal values.
		      memberSectionalTimeCountMap.put(member.getPredictedSectionalTime(), new Integer(1));
		   }
		   else
		   {
		      memberSectionalTimeCountMap.put(member.getPredictedSectionalTime(), new Integer(count.intValue()+1));
		   }
	   }
   }

   List<Float> memberTimeKeys = new ArrayList<Float>(24);
   memberTimeKeys.addAll(memberSectionalTimeCountMap.keySet());
   // Ascending order, so the shortest time gets rank 1; e.g. times 10.1, 10.1, 10.5 give ranks 1,
   // 1 and 3.
   Collections.sort(memberTimeKeys);

   Map<Float, Integer> memberSectionalTimeRankMap = 
      new HashMap<Float, Integer>(24); 

   // Equal times share a rank; the next time skips the shared places
   int rank = 1;
   for(Float fieldMemberSectionalTimeKey : memberTimeKeys)
   {
      memberSectionalTimeRankMap.put(fieldMemberSectionalTimeKey, rank);
      rank = rank + memberSectionalTimeCountMap.get(fieldMemberSectionalTimeKey);
   }

	// The looked-up Integer is unboxed to int, so the argument must equal one of the times counted
	// above.
	return memberSectionalTimeRankMap.get(memberSectionalTime);
}

public float getCurrentMarketPercentage()
{
	float market = 0;

	for (ISendoutCandidate candidate: field)
	{
		if (candidate.isSelectedForSendout() || candidate.isLongshot())
		{
			if (candidate.getOdds() == null)
				return 0;
			else
			{
				market = market + 1 / candidate.getOdds().getNumeric();
			}
		}
	}
	
	// Same sum as getMarketPercentage but returned as a fraction, e.g. 0.75 rather than "75%", and
	// 0 when a counted candidate has no odds.
	return market;
}

  
  public ISendoutCandidate getSendoutCandidate(int fieldNumber)
  {
  Iterator<ISendoutCandidate> iterator = field.iterator();
  
  while (iterator.hasNext())
  {
    ISendoutCandidate candidate = iterator.next();
    // Linear scan that returns the first candidate with this number, or null if none has it.
    if (candidate.getFieldNumber() == fieldNumber)
    {
    return candidate;
    }
  }
  
  return null;
  }
  
  
  public void adjustOddsToFrameMarket(ISendoutCandidate unchangingFieldMember, double targetMarketPercentage)
  {
  log.info("Adjusting odds to frame the market to the specified percentage {}", targetMarketPercentage);
  
  if (field == null)
  {
    log.warn("Can't adjust odds to frame market because field is null");
    return;
  }


  TreeMap<Integer, Double> originalPrices = new TreeMap<Integer, Double>();
  
  log.debug("Creating list of original prices");
  for (ISendoutCandidate candidate: field)
  {
    // Only priced, non-scratched members are passed to the pricing step; the map is keyed by field
    // number, so a repeated number keeps the last price.
    if ((candidate.getOdds() != null) && (! candidate.isScratched()) )
    {
    originalPrices.put(new Integer(candidate.getFieldNumber()), new Double(candidate.getOdds().getNumeric()));
    }
  }
  
  Integer unchangingFieldMemberNumber = null;
  // A null member passes a null number on to adjustPrices.
  if (unchangingFieldMember != null) unchangingFieldMemberNumber = unchangingFieldMember.getFieldNumber();
  
  log.debug("Creating list of updated prices");
  TreeMap<Integer, Double> updatedPrices = PricingGenerator.adjustPrices(originalPrices, unchangingFieldMemberNumber, targetMarketPercentage, true, true);

  log.debug("Applying updated prices");
  for (Map.Entry<Integer, Double> priceUpdate: updatedPrices.entrySet())
  {
    // Prices for field numbers not found in the field are skipped; each candidate that is found
    // gets its new price through updateOdds as a Float.
    if (this.getSendoutCandidate(priceUpdate.getKey().intValue()) != null)
    {
      this.getSendoutCandidate(priceUpdate.getKey().intValue()).updateOdds(new Float(priceUpdate.getValue().doubleValue()));
    }
  }
  
  }

}
