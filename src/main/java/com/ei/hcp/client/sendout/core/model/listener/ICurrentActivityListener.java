package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.client.sendout.core.model.CurrentActivity;

/** Listener interface can be used to notify when the current activity in console is performed. */
public interface ICurrentActivityListener {
  /**
   * Receives the new current activity as its argument.
   */
  void currentActivityChanged(CurrentActivity currentActivity);
}
