/*
 * Observer told when the misc screen list or a single screen changes.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.services.screen.misc.Screen;

public interface IMiscScreenSummaryListListener {
	void miscScreenSummaryListChanged();
	void miscScreenChanged(Screen miscScreenUpdate);
}
