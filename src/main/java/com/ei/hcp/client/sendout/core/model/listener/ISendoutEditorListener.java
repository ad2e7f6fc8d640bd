package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;

/** Listener interface used to notify listener of updates to ISendoutEditor. */
public interface ISendoutEditorListener {

  /**
   * Method is called when the conditions for a given race have changed.
   * 
   * @param raceId of the race conditions are for.
   * @param competitorType of the race the conditions are for.
   * @param weather of the race
   * @param trackCondition of the race
   */
  public void updateConditions(long raceId, int competitorType, IWeather weather,
      ITrackCondition trackCondition);

  /**
   * Method is called when the screen colour for a given race has changed.
   * 
   * @param raceId of the race that has been updated
   * @param competitorType of the race that has been updated.
   * @param screenColour of the race
   */
  public void updateScreenColour(long raceId, int competitorType,
      ISendoutScreenColour screenColour);

}
