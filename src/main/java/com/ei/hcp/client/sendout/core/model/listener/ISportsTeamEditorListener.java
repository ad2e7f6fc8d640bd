package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.remoting.dto.SportsTeamDTO;

/** Listener interface used to notify listener of updates to ISportsTeamEditor. */
public interface ISportsTeamEditorListener {

  /**
   * Method is called when the editor for a given team is to be closed.
   * 
   * @param team the team that has been changed.
   */
  public void closeEditorForTeam(SportsTeamDTO team);
}
