// Stand-in for the maker's shared API library (cannot be had): the record of a generated meeting guide.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class MeetingGuideMetadataDTO implements Serializable {

	private Long id;

	public MeetingGuideMetadataDTO(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
