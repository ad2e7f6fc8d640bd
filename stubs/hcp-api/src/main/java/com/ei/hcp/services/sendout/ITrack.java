// Stand-in for the maker's shared API library (cannot be had): a track as the sendout model sees it.
package com.ei.hcp.services.sendout;

public interface ITrack {

	String getDescription();
}
