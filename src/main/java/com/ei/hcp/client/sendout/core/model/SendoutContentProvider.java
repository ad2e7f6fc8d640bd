/*
 * Loads sendout race detail for a race through the application's service proxy and combines it
 * with the race into a Sendout. The two methods differ only in the boolean flag passed to the
 * service.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendoutContentProvider {
	private static final Logger log = LoggerFactory.getLogger( SendoutContentProvider.class );

	public static Sendout getSendout(RaceWithTZ race ) {
		ServiceProxy proxy = Application.getServiceProxy();
		
		log.debug("fetching sendout detail WITH scratchings");
		// The race id is the only key sent, and the time zone data stays in the RaceWithTZ handed
		// to Sendout.
		ISendoutRaceDetail detail = proxy.getSendoutRaceService().getSendoutRaceDetailById( race.getRaceId() , false);
		return new Sendout(race, detail);
	}

	public static Sendout getSendoutWithoutScratchings(RaceWithTZ race) {
		ServiceProxy proxy = Application.getServiceProxy();
		
		log.debug("fetching sendout detail WITHOUT scratchings");
		ISendoutRaceDetail detail = proxy.getSendoutRaceService().getSendoutRaceDetailById( race.getRaceId() , true);
		return new Sendout(race, detail);
	}
}
