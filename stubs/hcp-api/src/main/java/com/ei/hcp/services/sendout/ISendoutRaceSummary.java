// Stand-in for the maker's shared API library (cannot be had): the sendout summary of a race.
package com.ei.hcp.services.sendout;

import com.ei.hcp.CompetitorType;

public interface ISendoutRaceSummary {

	CompetitorType getCompetitorType();

	long getSendoutCount();
}
