/*
 * Tests that CompetitorFormWrapper reports both times when one won run and a stored best exist for
 * the same track and distance, and reports nothing once neither is present.
 */
package com.ei.hcp.client.sendout.core.model;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.CompetitorFormDTO;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;
import com.ei.hcp.remoting.dto.CompetitorTrackDistanceDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.util.DecimalNumber;

public class CompetitorFormWrapperTest {

	@Test
	public void bestTimesCompareFinishTimesAcrossScales() {
		RaceDTO race = new RaceDTO(1L, CompetitorType.GREYHOUND, 1, null, null, 520, null, null, null, null, null,
				new RaceStatusDTO("RESULTS_ENTERED", null));
		// a win in 29.95 held at four places against a stored best of 30.10 at two
		CompetitorFormRunDTO win = new CompetitorFormRunDTO(race, 1, 1, null, null, null, null, new DecimalNumber(299500L, 4, 2), 1,
				null, null, null, null, null, null, null, null, null, new TrackDistanceDTO(1L, 7L, 520, null, null, null, null), null, null);
		CompetitorFormWrapper wrapper = new CompetitorFormWrapper();
		wrapper.setCompetitorForm(new CompetitorFormDTO(null, singletonList(win),
				singletonList(new CompetitorTrackDistanceDTO(7L, 520, new DecimalNumber(3010L, 2, 2)))), false);
		// Track 7 and distance 520 are those of the run's TrackDistanceDTO and of the stored best,
		// so the viewed race matches both.
		wrapper.updateViewedRace(5.2F, 29.8F, 7L, 520, 1, null);

		// The expected texts keep the stored 30.10, marked, beside the run's faster 29.95 shown at
		// two places.
		assertEquals("30.10 (Needs Update)", wrapper.getCalculatedBestTimeDisplayForCurrentlyViewedTrackAndDistance());
		assertEquals("29.95", wrapper.getBestWinTimeForTrackAndDistance());

		// no stored best time and no run at the track and distance: nothing to show
		wrapper.setCompetitorForm(new CompetitorFormDTO(null, java.util.Collections.<CompetitorFormRunDTO>emptyList(),
				singletonList(new CompetitorTrackDistanceDTO(7L, 520, null))), false);
		// The same wrapper and viewed race are reused; only the form is replaced.
		assertNull(wrapper.getCalculatedBestTimeDisplayForCurrentlyViewedTrackAndDistance());
	}
}
