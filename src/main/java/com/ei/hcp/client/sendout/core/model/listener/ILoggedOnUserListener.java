package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.client.sendout.core.model.User;

/** Listener interface used to notify when the logged on user changes. */
public interface ILoggedOnUserListener {

  /**
   * Method notifies listener that the logged on user has changed.
   * 
   * @param loggedOnUser user object that has changed.
   */
  public void loggedOnUserChanged(User loggedOnUser);
}
