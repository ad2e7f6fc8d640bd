// Stand-in for the maker's shared API library (cannot be had): the broadcast channels a sendout goes to.
package com.ei.hcp;

public enum SendoutChannel {
	CHANNEL1("Channel 1"), CHANNEL2("Channel 2"), CHANNEL3("Channel 3"), PREVIEW("Preview"), TEST("Test");

	private final String controllerKey;

	private SendoutChannel(String controllerKey) {
		this.controllerKey = controllerKey;
	}

	/** The name of the screen controller for this channel, e.g. "Channel 1". */
	public String getControllerKey() {
		return controllerKey;
	}
}
