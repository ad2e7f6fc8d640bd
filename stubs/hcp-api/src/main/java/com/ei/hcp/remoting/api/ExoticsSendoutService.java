// Stand-in for the maker's shared API library (cannot be had): remote service that sends an exotic to a screen channel.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;

public interface ExoticsSendoutService {

	BooleanResultWithMessage sendExoticToScreen(long exoticId, String channelName, String username);
}
