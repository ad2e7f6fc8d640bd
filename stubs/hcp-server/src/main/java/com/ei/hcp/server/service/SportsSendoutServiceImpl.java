// Stand-in for the maker's back-end server (cannot be had): sends sports matches and rounds to the screens.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.api.SportsSendoutService;
import com.ei.hcp.server.store.Model.Match;
import com.ei.hcp.server.store.Model.Round;
import com.ei.hcp.server.store.Store;

/** The screens are a machine this server would command: a send is recorded in the event log. */
public class SportsSendoutServiceImpl implements SportsSendoutService {

	private final Store store;

	public SportsSendoutServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public BooleanResultWithMessage sendSportsMatchToScreen(long matchId, String channelName, String username) {
		Match match = store.matches.get(matchId);
		if (match == null) {
			return new BooleanResultWithMessage(false, "The match is not stored; save it before sending.");
		}
		String message = "Sent the match " + match.title + " (id " + match.id + ", prices " + match.homePrice + " / " + match.drawPrice
				+ " / " + match.awayPrice + ", " + match.screenColour + ") to " + channelName + ".";
		store.info(message + " (" + username + ")");
		return new BooleanResultWithMessage(true, message);
	}

	@Override
	public BooleanResultWithMessage sendSportsRoundToScreen(long roundId, String channelName, String username) {
		Round round = store.rounds.get(roundId);
		if (round == null) {
			return new BooleanResultWithMessage(false, "The round is not stored; save it before sending.");
		}
		long matches = store.matches.values().stream().filter(m -> m.roundId == round.id).count();
		String message = "Sent the round " + round.name + " " + round.name2 + " (id " + round.id + ", " + matches + " matches) to "
				+ channelName + ".";
		store.info(message + " (" + username + ")");
		return new BooleanResultWithMessage(true, message);
	}
}
