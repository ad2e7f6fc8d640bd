// Stand-in for the maker's shared API library (cannot be had): remote service for exotics (quaddie) guides.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.GuideColour;
import com.ei.hcp.UploadResultCode;

public interface ExoticsGuideService {

	BooleanResultWithMessage generateGuide(long exoticId, GuideColour colour);

	byte[] previewGuide(long exoticId, GuideColour colour);

	UploadResultCode uploadGuide(long exoticId, GuideColour colour);
}
