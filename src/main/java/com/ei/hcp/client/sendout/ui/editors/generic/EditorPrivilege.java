/*
 * The three privilege levels an editor can have: none, analyst or sendout.
 */
package com.ei.hcp.client.sendout.ui.editors.generic;

public enum EditorPrivilege {
	NONE,
	ANALYST,
	SENDOUT;
}
