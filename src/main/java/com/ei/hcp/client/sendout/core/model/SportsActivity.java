package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.model.listener.ISportsMatchEditorListener;
import com.ei.hcp.client.sendout.core.model.listener.ISportsRoundEditorListener;
import com.ei.hcp.client.sendout.core.model.listener.ISportsTeamEditorListener;
import com.ei.hcp.client.sendout.core.model.listener.ISportsVenueEditorListener;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps four separate listener lists so each editor kind is told only about closes of its own
 * type.
 */
public class SportsActivity extends ConsoleActivity
{
    /** The class level logger */
    private static Logger _log = LoggerFactory.getLogger(SportsActivity.class);    

    /** Maintained list of sports round listeners */    
    private ListenerList _sportsRoundEditorListenerList;

    /** Maintained list of sports match editor listeners */
    private ListenerList _sportsMatchEditorListenerList;

    /** Maintained list of sports team editor listeners */
    private ListenerList _sportsTeamEditorListenerList;
    
    /** Maintained list of sports venue editor listeners */
    private ListenerList _sportsVenueEditorListenerList;
    
	public SportsActivity()
	{
		super();
        _sportsRoundEditorListenerList = new ListenerList();
        _sportsMatchEditorListenerList = new ListenerList();
        _sportsTeamEditorListenerList  = new ListenerList();
        _sportsVenueEditorListenerList = new ListenerList();
	}
    
    /**
     * Registered listeners stay until removed with the matching unsubscribe method.
     */
    public void subscribeSportsRoundEditorListener(ISportsRoundEditorListener listener)
    {
        _sportsRoundEditorListenerList.add(listener);
    }
    
    public void unSubscribeSportsRoundEditorListener(ISportsRoundEditorListener listener)
    {
        _log.debug("Removing round editor listener");
        _sportsRoundEditorListenerList.remove(listener);
    }
    
    public void subscribeSportsMatchEditorListener(ISportsMatchEditorListener listener)
    {
        _sportsMatchEditorListenerList.add(listener);
    }
    
    public void unSubscribeSportsMatchEditorListener(ISportsMatchEditorListener listener)
    {
        _log.debug("Removing match editor listener");
        _sportsMatchEditorListenerList.remove(listener);
    }


    /**
     * Add a sports team editor listener to the list of maintained listeners
     * 
     * @param listener - the ISportsTeamEditorListener that is interested in team editor events
     */
    public void subscribeSportsTeamEditorListener(ISportsTeamEditorListener listener)
    {
        _sportsTeamEditorListenerList.add(listener);
    }
    
    /**
     * Unregister the sports team editor listener so that it no longer receives team editor 
     * related events
     * 
     * @param listener - the ISportsTeamEditorListener that is no longer interested in 
     *                   team editor events
     */
    public void unSubscribeTeamEditorListener(ISportsTeamEditorListener listener)
    {
        _log.debug("Removing team editor listener");
        _sportsTeamEditorListenerList.remove(listener);
    }

    
    /**
     * Add a sports venue editor listener to the list of maintained listeners
     * 
     * @param listener - the ISportsVenueEditorListener that is interested in venue editor events
     */
    public void subscribeSportsVenueEditorListener(ISportsVenueEditorListener listener)
    {
        _sportsVenueEditorListenerList.add(listener);
    }
    
    /**
     * Unregister the sports venue editor listener so that it no longer receives venue editor 
     * related events
     * 
     * @param listener - the ISportsVenueEditorListener that is no longer interested in 
     *                   Venue editor events
     */
    public void unSubscribeVenueEditorListener(ISportsVenueEditorListener listener)
    {
        _log.debug("Removing venue editor listener");
        _sportsVenueEditorListenerList.remove(listener);
    }

    /**
     * Called to close the editor for the specified sports competition round
     * 
     * @param  round    - the SportsRoundDTO for which editors need to be closed
     */
    public void closeRoundEditorForRound(SportsRoundDTO round)
    {
        _log.debug("About to fire all registered listeners for sports round editors");
        fireSportsRoundEditorClosed(round);
    }

    /**
     * Notify the subscribers for round editor events once the specified
     * round editor is to be closed
     * 
     * @param round - the SportsRoundDTO that is related to the 
     *                      closed round editor
     */
    private void fireSportsRoundEditorClosed(SportsRoundDTO round)
    {
        // The constructor always creates the list, so this guard only matters if the field is
        // replaced later.
        if (_sportsRoundEditorListenerList == null)
        {
            _log.debug("Sports activity listener list has not been created");
            return;
        }
        
        // Works on a snapshot array, so a listener may unsubscribe during notification without
        // disturbing the loop.
        Object [] listeners = _sportsRoundEditorListenerList.getListeners();
        for (int count = 0; count < listeners.length; count++)
        {
            // Listeners run in order on the calling thread; an exception thrown by one stops the
            // rest from being notified.
            _log.debug("Notifying the subscriber that a sports round editor is to be closed");
            ((ISportsRoundEditorListener)listeners[count]).closeRoundEditor(round);
        }
    }

    /**
     * Called to close the editor for the specified sports competition match
     * 
     * @param  match - the MatchDTO for which editors need to be closed
     */
    public void closeMatchEditorForMatch(MatchDTO match)
    {
        _log.debug("About to fire all registered listeners for sports match editors");
        fireSportsMatchEditorClosed(match);
    }
    
    /**
     * Notify the subscribers for match editor events once the specified
     * match editor is to be closed
     * 
     * @param match - the MatchDTO that is related to the 
     *                      closed match editor
     */
    private void fireSportsMatchEditorClosed(MatchDTO match)
    {
        if (_sportsMatchEditorListenerList == null)
        {
            _log.debug("Sports activity listener list has not been created");
            return;
        }
        
        Object [] listeners = _sportsMatchEditorListenerList.getListeners();
        for (int count = 0; count < listeners.length; count++)
        {
            _log.debug("Notifying the subscriber that a sports match editor is to be closed");
            ((ISportsMatchEditorListener)listeners[count]).closeMatchEditor(match);
        }
    }
    

    /**
     * Called to close the editor for the specified sports team
     * 
     * @param  team    - the SportsTeamDTO for which editors need to be closed
     */
    public void closeTeamEditorForTeam(SportsTeamDTO team)
    {
        _log.debug("About to fire all registered listeners for sports team editors");
        fireSportsTeamEditorClosed(team);
    }

    
    /**
     * Notify the subscribers for team editor events once the specified
     * team editor is to be closed
     * 
     * @param team - the SportsTeamDTO that is related to the 
     *                      closed team editor
     */
    private void fireSportsTeamEditorClosed(SportsTeamDTO team)
    {
        if (_sportsTeamEditorListenerList == null)
        {
            _log.debug("Sports activity listener list has not been created");
            return;
        }
        
        Object [] listeners = _sportsTeamEditorListenerList.getListeners();
        for (int count = 0; count < listeners.length; count++)
        {
            _log.debug("Notifying the subscriber that a sports team editor is to be closed");
            ((ISportsTeamEditorListener)listeners[count]).closeEditorForTeam(team);
        }
    }

    /**
     * Unlike the other close methods this has no Javadoc; it tells every venue editor listener to
     * close the editor for the given venue.
     */
    public void closeVenueEditorForVenue(VenueDTO venue)
    {
        _log.debug("About to fire all registered listeners for sports team editors");
        fireSportsVenueEditorClosed(venue);
    }
    
    /**
     * Follows the same snapshot-and-notify pattern as the round, match and team notifiers.
     */
    private void fireSportsVenueEditorClosed(VenueDTO venue)
    {
        if (_sportsVenueEditorListenerList == null)
        {
            _log.debug("Sports activity listener list has not been created");
            return;
        }
        
        Object [] listeners = _sportsVenueEditorListenerList.getListeners();
        for (int count = 0; count < listeners.length; count++)
        {
            _log.debug("Notifying the subscriber that a sports venue editor is to be closed");
            ((ISportsVenueEditorListener)listeners[count]).closeEditorForVenue(venue);
        }
    }
    
    
    
}
