// Stand-in for the maker's shared API library (cannot be had): a meeting guide colour of one competitor type.
package com.ei.hcp.services;

import java.io.Serializable;

import com.ei.hcp.CompetitorType;

public interface IMeetingGuideColour extends Serializable {

	long getId();

	String getCode();

	String getDescription();

	CompetitorType getCompetitorType();
}
