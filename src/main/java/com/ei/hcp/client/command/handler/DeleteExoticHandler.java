package com.ei.hcp.client.command.handler;

import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

/**
 * Handler for delete exotic meeting ui call.
 * 
 *
 */
public class DeleteExoticHandler implements
		IDeleteHandler<ExoticMeetingOpportunityDTO> {

	/**
	 * The body is empty, so asking this handler to delete an exotic has no effect.
	 */
	@Override
	public void delete(ExoticMeetingOpportunityDTO toDelete) {
		
	}
}
