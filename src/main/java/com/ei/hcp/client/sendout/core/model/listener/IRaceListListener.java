package com.ei.hcp.client.sendout.core.model.listener;

/** Listener interface can be used to notify when the race list is updated. */
public interface IRaceListListener {

  /** Method used to notify listeners when the race list changes. */
  public void raceListChanged();

  /** Method should be called when data has been refreshed on current race list. */
  public void raceListDataChanged();
}
