package com.ei.hcp.client.sendout.core.model.listener;

/** Listener interface can be used to notify when actions are performed. */
public interface IConsoleActivityListener {

  /** Method used to notify listeners when an activity changes. */
  public void activityChanged();
}
