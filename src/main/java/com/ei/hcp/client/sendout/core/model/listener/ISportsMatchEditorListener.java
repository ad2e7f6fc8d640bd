package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.remoting.dto.MatchDTO;

/** Listener interface used to notify listener of updates to the sports match editor. */
public interface ISportsMatchEditorListener {

  /**
   * Method is called when the editor for a given match is to be closed.
   * 
   * @param match the match that has been changed.
   */
  public void closeMatchEditor(MatchDTO match);
}
