package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.remoting.dto.VenueDTO;

/** Listener interface used to notify listener of updates to ISportsVenueEditor. */
public interface ISportsVenueEditorListener {

  /**
   * Method is called when the editor for a given venue is to be closed.
   * 
   * @param venue the venue that has been changed.
   */
  public void closeEditorForVenue(VenueDTO venue);
}
