// Stand-in for the maker's shared API library (cannot be had): remote service for sports round guides.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.GuideColour;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

public interface SportsGuideService {

	BooleanResultWithMessage generateGuide(SportsRoundDTO round, GuideColour colour);

	byte[] previewGuide(SportsRoundDTO round, GuideColour colour);

	UploadResultCode uploadGuide(SportsRoundDTO round, GuideColour colour);
}
