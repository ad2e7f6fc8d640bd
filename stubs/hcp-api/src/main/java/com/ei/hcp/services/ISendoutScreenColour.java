// Stand-in for the maker's shared API library (cannot be had): a sendout screen colour of one competitor type.
package com.ei.hcp.services;

import java.io.Serializable;

import com.ei.hcp.CompetitorType;

public interface ISendoutScreenColour extends Serializable {

	Long getId();

	String getDescription();

	CompetitorType getCompetitorType();
}
