/*
 * Fetches the result analysis for one race through the application's service proxy and wraps it
 * for display, or returns null when the service returns none.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.RaceResultAnalysisDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultAnalysisContentProvider {

	private static final Logger log = LoggerFactory.getLogger( ResultAnalysisContentProvider.class );
	
	public static ResultAnalysisWrapper getResults(long raceId) {
		ServiceProxy proxy = Application.getServiceProxy();

		RaceResultAnalysisDTO resultAnalysis = proxy.getRaceResultService().getRaceResultAnalysis( raceId );

		// Callers must handle the null return, because no wrapper is built for a missing result.
		if (resultAnalysis == null){
			log.info("No result could be found for race id: {}", raceId);
			return null;
		} 
		
		log.info("Result Analysis retrieved for race: {}", resultAnalysis.getRace());

		return new ResultAnalysisWrapper( resultAnalysis );
	}
}
