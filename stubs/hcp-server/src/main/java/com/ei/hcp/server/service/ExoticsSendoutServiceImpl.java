// Stand-in for the maker's back-end server (cannot be had): sends exotics to the screen controllers.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.remoting.api.ExoticsSendoutService;
import com.ei.hcp.server.store.Model.Exotic;
import com.ei.hcp.server.store.Store;

import java.util.Arrays;

/** The screens are not here: a send is recorded in the event log. */
public class ExoticsSendoutServiceImpl implements ExoticsSendoutService {

	private final Store store;

	public ExoticsSendoutServiceImpl(Store store) {
		this.store = store;
	}

	/** channelName is a SendoutChannel name. */
	@Override
	public BooleanResultWithMessage sendExoticToScreen(long exoticId, String channelName, String username) {
		Exotic exotic = store.exotics.get(exoticId);
		if (exotic == null) {
			return new BooleanResultWithMessage(false, "No exotic with id " + exoticId);
		}
		SendoutChannel channel = Arrays.stream(SendoutChannel.values()).filter(c -> c.name().equals(channelName)).findFirst().orElse(null);
		if (channel == null) {
			return new BooleanResultWithMessage(false, "No screen channel " + channelName);
		}
		store.info("Sent exotic " + exotic.title + " to " + channel.getControllerKey() + " for " + username);
		return new BooleanResultWithMessage(true, "Sent " + exotic.name + " to " + channel.getControllerKey());
	}
}
