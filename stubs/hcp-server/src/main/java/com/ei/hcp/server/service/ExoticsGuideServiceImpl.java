// Stand-in for the maker's back-end server (cannot be had): the exotics guides (GUG) of quaddies and big sixes.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.api.ExoticsGuideService;
import com.ei.hcp.server.render.Pdf;
import com.ei.hcp.server.store.Model.Exotic;
import com.ei.hcp.server.store.Model.ExoticLeg;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;

import java.util.ArrayList;
import java.util.List;

/** A guide lists the overview and each leg's race, comment and selections; it is kept in the store's documents. */
public class ExoticsGuideServiceImpl implements ExoticsGuideService {

	private final Store store;

	public ExoticsGuideServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public BooleanResultWithMessage generateGuide(long exoticId, GuideColour colour) {
		Exotic exotic = store.exotics.get(exoticId);
		if (exotic == null) {
			return new BooleanResultWithMessage(false, "No exotic with id " + exoticId);
		}
		List<String> lines = new ArrayList<String>();
		lines.add(exotic.overview == null ? "" : exotic.overview);
		for (ExoticLeg leg : exotic.legs) {
			Race race = store.races.get(leg.raceId);
			lines.add("Leg " + leg.number + ": " + store.trackOf(store.meetingOf(race)).name + " R" + race.number + " " + race.title
					+ (leg.comment == null ? "" : " - " + leg.comment));
			for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
				StringBuilder line = new StringBuilder("  " + type + ":");
				for (Runner runner : store.runnersOf(leg.raceId)) {
					if (leg.selections.getOrDefault(type, new ArrayList<Integer>()).contains(runner.fieldNumber)) {
						line.append(" ").append(runner.fieldNumber).append(" ").append(store.competitors.get(runner.competitorId).name);
					}
				}
				lines.add(line.toString());
			}
		}
		store.documents.put(key(exoticId, colour), Pdf.of(exotic.title + " (" + colour + ")", lines));
		store.info("Generated the " + colour + " guide of " + exotic.title);
		return new BooleanResultWithMessage(true, "Generated the " + colour + " guide of " + exotic.name);
	}

	/** The generated guide, or an empty array when there is none. */
	@Override
	public byte[] previewGuide(long exoticId, GuideColour colour) {
		byte[] guide = store.documents.get(key(exoticId, colour));
		return guide == null ? new byte[0] : guide;
	}

	@Override
	public UploadResultCode uploadGuide(long exoticId, GuideColour colour) {
		Exotic exotic = store.exotics.get(exoticId);
		if (exotic == null || !store.documents.containsKey(key(exoticId, colour))) {
			store.log("WARN", Store.GENERAL, "Upload of the " + colour + " guide of exotic " + exoticId + " failed: no guide generated");
			return UploadResultCode.FAILED;
		}
		store.info("Uploaded the " + colour + " guide of " + exotic.title);
		return UploadResultCode.OK;
	}

	private static String key(long exoticId, GuideColour colour) {
		return "exotic-guide " + exoticId + " " + colour;
	}
}
