// Stand-in for the maker's shared API library (cannot be had): a track condition choice.
package com.ei.hcp.services;

import java.io.Serializable;

public interface ITrackCondition extends Serializable {

	String getCode();

	String getDescription();
}
