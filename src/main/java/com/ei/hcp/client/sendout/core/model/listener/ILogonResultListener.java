package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.BooleanResultWithMessage;

/** Interface used to notify listener of results after attempt to logging in user. */
public interface ILogonResultListener {

  /** Method is called when logon has been attempted, to provide success and failure result. */
  public void logonResultChanged(BooleanResultWithMessage result);

}
