package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.remoting.dto.SportsRoundDTO;

/** Listener interface used to notify listener of updates to ISportsRoundEditor. */
public interface ISportsRoundEditorListener {

  /**
   * Method is called when the editor for a given round is to be closed.
   * 
   * @param round the round of matches that has been changed.
   */
  public void closeRoundEditor(SportsRoundDTO round);
}
