// Stand-in for the maker's shared API library (cannot be had): remote service that sends sports matches and rounds to a screen channel.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;

public interface SportsSendoutService {

	BooleanResultWithMessage sendSportsMatchToScreen(long matchId, String channelName, String username);

	BooleanResultWithMessage sendSportsRoundToScreen(long roundId, String channelName, String username);
}
