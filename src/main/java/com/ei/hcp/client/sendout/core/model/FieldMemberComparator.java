package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldMemberComparator extends ViewerComparator 

{
	 static Logger log = LoggerFactory.getLogger(FieldMemberComparator.class);

	private Comparator<ISendoutFieldMember> comparator;
	private boolean isReverse;

	public FieldMemberComparator(Comparator<ISendoutFieldMember> comp, boolean isReverse) {
		this.comparator = comp;
		this.isReverse = isReverse;
	}
	
	// Named apart from ViewerComparator.getComparator(), which JFace declares with another return type.
	public Comparator<ISendoutFieldMember> getFieldMemberComparator() {
		return this.comparator;
	}

	
	/**
	 * Reverse order swaps the arguments rather than negating the result, so this stays correct
	 * even when a comparator returns Integer.MIN_VALUE.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		if ((e1 instanceof ISendoutFieldMember) && (e2 instanceof ISendoutFieldMember)) {
			int result;
			if (isReverse) {
				result = this.comparator.compare((ISendoutFieldMember)e2,(ISendoutFieldMember) e1);
			} else {
				result = this.comparator.compare((ISendoutFieldMember) e1,(ISendoutFieldMember) e2);
			}
	    	return result;
	    } else { // pass back to parent to attempt anyway
	    	// Throws NullPointerException when e1 is null.
	    	log.warn("comparator passed back to parent - element1 {}", e1.getClass());
	    	return super.compare(viewer, e1, e2);
	    }
	}
	
	public final static Comparator<ISendoutFieldMember> NUMBER_ORDER = new Comparator<ISendoutFieldMember>() {
		public int compare(ISendoutFieldMember f1, ISendoutFieldMember f2) {
			// Plain subtraction is fine for ordinary field numbers but overflows for values far
			// apart near the int range.
			return f1.getFieldNumber() - f2.getFieldNumber();
		}
	};

	public final static Comparator<ISendoutFieldMember> RATINGS_ORDER = new Comparator<ISendoutFieldMember>() {
		public int compare(ISendoutFieldMember f1, ISendoutFieldMember f2) {
			// rating order must always have scratchings at the bottom of the list
			int scratchResult =  SCRATCHINGS_ORDER.compare(f1,f2);
			
			// ALLOW_SORT (99) means neither runner is scratched. Otherwise the scratch result is
			// returned directly: scratched runners sort last, and two scratched runners count as
			// equal.
			if (scratchResult == ALLOW_SORT) {
			
				if (f1.getRating() != null && f2.getRating() != null) {
					// Subtracted as b minus a so higher ratings come first. For example, ratings
					// 80 and 95 give 95 - 80 = 15, so the 95 runner sorts ahead.
					int result = f2.getRating().getRating() - f1.getRating().getRating();
					if (result != 0) return result;
				} else if (f1.getRating() != null) return -1; // put to top of list
				else if (f2.getRating() != null) return 1; // put to top of list
				// if no ratings see if odds fitted - assumes odds and ratings shouldn't be mixed across a race!
				if (f1.getOdds() != null && f2.getOdds() != null) {
					// Lower baseline odds sort first. Odds are only checked when the ratings tie
					// or both are missing.
					int result = Float.compare(f1.getOdds().getBaselineNumeric(),
							f2.getOdds().getBaselineNumeric());
					if (result != 0) return result;
				}
				// The field number is the final tie-break, which keeps the order stable and total.
				return f1.getFieldNumber() - f2.getFieldNumber();	
			} else {
				return scratchResult;
			}
			
		}
	};
	
	public final static Comparator<ISendoutFieldMember> RAW_RATINGS_ORDER = new Comparator<ISendoutFieldMember>() {
		public int compare(ISendoutFieldMember f1, ISendoutFieldMember f2) {
			// Highest raw rating first. There is no scratchings handling here.
			return f2.getRawRating() - f1.getRawRating();	
		}
	};

	public final static Comparator<ISendoutFieldMember> BASE_RATINGS_ORDER = new Comparator<ISendoutFieldMember>() {
		public int compare(ISendoutFieldMember f1, ISendoutFieldMember f2) {
			// rating order must always have scratchings at the bottom of the list
			int scratchResult =  SCRATCHINGS_ORDER.compare(f1,f2);
			
			if (scratchResult == ALLOW_SORT) {			
				if (f1.getBaselineRating() != null && f2.getBaselineRating() != null) {
					int result = f2.getBaselineRating().getRating() - f1.getBaselineRating().getRating();
					if (result != 0) return result;
				} else if (f1.getBaselineRating() != null) return -1; // put to top of list
				else if (f2.getBaselineRating() != null) return 1; // put to top of list
				return f1.getFieldNumber() - f2.getFieldNumber();		
			} else {
				return scratchResult;
			}
		}
	};
	
	public final static Comparator<ISendoutFieldMember> ODDS_ORDER = new Comparator<ISendoutFieldMember>() {
		public int compare(ISendoutFieldMember f1, ISendoutFieldMember f2) {
			// compares on the numeric odds first and then on the baseline (averaged) odds

			// rating order must always have scratchings at the bottom of the list
			int scratchResult =  SCRATCHINGS_ORDER.compare(f1,f2);
			
			if (scratchResult == ALLOW_SORT) {
				if (f1.getOdds() != null && f2.getOdds() != null) {
					int result = Float.compare(f1.getOdds().getNumeric(),
							f2.getOdds().getNumeric());
					if (result != 0) return result;
					result = Float.compare(f1.getOdds().getBaselineNumeric(),
							f2.getOdds().getBaselineNumeric());
					if (result != 0) return result;
				}
				return f1.getFieldNumber() - f2.getFieldNumber();		
			} else {
				return scratchResult;
			}
		}
	};

	public final static Comparator<ISendoutFieldMember> FOXPRO_ODDS_ORDER = new Comparator<ISendoutFieldMember>() {
		public int compare(ISendoutFieldMember f1, ISendoutFieldMember f2) {
			// rating order must always have scratchings at the bottom of the list
			int scratchResult =  SCRATCHINGS_ORDER.compare(f1,f2);
			
			if (scratchResult == ALLOW_SORT) {
			
				if (f1.getOdds() != null && f2.getOdds() != null) {
					int result = Float.compare(f1.getOdds().getBaselineNumeric(),
							f2.getOdds().getBaselineNumeric());
					if (result != 0) return result;
				}
				return f1.getFieldNumber() - f2.getFieldNumber();		
			} else {
				return scratchResult;
			}
		}
	};
	
	/**
	 * The value must stay outside the 0, 1 and -1 that SCRATCHINGS_ORDER returns, or unscratched
	 * pairs would be taken for a scratch decision.
	 */
	private static int ALLOW_SORT = 99;
	
	public final static Comparator<ISendoutFieldMember> SCRATCHINGS_ORDER = new Comparator<ISendoutFieldMember>() {
		public int compare(ISendoutFieldMember f1, ISendoutFieldMember f2) {
			if (f1.isScratched() && f2.isScratched()) return 0;
			else if (f1.isScratched()) return 1;
			else if (f2.isScratched()) return -1;
			else return ALLOW_SORT;
		}
	};


}
