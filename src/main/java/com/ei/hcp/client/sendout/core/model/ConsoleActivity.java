package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.model.listener.IConsoleActivityListener;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An abstract console activity for use in the sendout client views.
 */
public abstract class ConsoleActivity
{
    private static Logger _log = LoggerFactory.getLogger(ConsoleActivity.class);

    private ListenerList _activityListenerList;

    /**
     * Default Constructor
     */
    public ConsoleActivity()
    {
        // Created eagerly, so the list is never null unless a subclass replaces it through
        // reflection; the null check in fireActivityChanged therefore never triggers as written.
        _activityListenerList = new ListenerList();
    }

    /**
     * Return the associated activity listener list
     *
     * @return ListenerList
     */
    public ListenerList getActivityListenerList()
    {
        // Returns the live list, so changes made by callers affect who gets notified.
        return _activityListenerList;
    }

    /**
     * Subscribe an activity listener for updates to the activity
     *
     * @param listener, IConsoleActivityListener
     */
    public void subscribeActivityListener(IConsoleActivityListener listener)
    {
        _activityListenerList.add(listener);
    }

    /**
     * Unsubscribe an activity listener so it no longer receives updates to the activity
     *
     * @param listener, IConsoleActivityListener
     */
    public void unSubscribeActivityListener(IConsoleActivityListener listener)
    {
        _activityListenerList.remove(listener);
    }

    /**
     * Use to trigger activity changed listeners. Listeners will receive the updated activity
     */
    public void updateActivityViews()
    {
        _log.debug("About to fire all registered listeners for activity");
        fireActivityChanged();
    }

    /**
     * Notify all registered listeners of any changes to the activity
     */
    private void fireActivityChanged()
    {
        // Can't notify listeners if there are none
        if (_activityListenerList == null)
        {
            _log.debug("activity listener list has not been created");
            return;
        }

        // Notify all registered listeners
        Object [] listeners = _activityListenerList.getListeners();
        // getListeners returns a snapshot, so listeners may unsubscribe during notification
        // without disturbing the loop.
        for (int count=0; count<listeners.length; ++count)
        {
            _log.debug("Notifying the subscriber that the activity has changed");
            ((IConsoleActivityListener)listeners[count]).activityChanged();
        }
    }
}
