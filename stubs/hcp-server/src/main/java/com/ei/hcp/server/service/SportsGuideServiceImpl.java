// Stand-in for the maker's back-end server (cannot be had): renders and uploads the guide (GUG) of a sports round.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.GuideColour;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.api.SportsGuideService;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.server.render.Pdf;
import com.ei.hcp.server.store.Model.Match;
import com.ei.hcp.server.store.Model.Round;
import com.ei.hcp.server.store.Store;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A round's guide lists its stored matches by date and time with their prices. Generate keeps the
 * PDF in the store's documents (per round and colour), upload sends that kept PDF, preview renders
 * the current data without keeping it.
 */
public class SportsGuideServiceImpl implements SportsGuideService {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE dd MMM");

	private final Store store;

	public SportsGuideServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public BooleanResultWithMessage generateGuide(SportsRoundDTO dto, GuideColour colour) {
		Round round = store.rounds.get(dto.getId());
		if (round == null) {
			return new BooleanResultWithMessage(false, "The round " + dto.getName() + " is not stored; save it first.");
		}
		byte[] pdf = render(round, colour);
		store.documents.put(name(round, colour), pdf);
		String message = "Generated the " + colour + " guide for the round " + round.name + " " + round.name2 + ".";
		store.info(message + " (" + pdf.length + " bytes)");
		return new BooleanResultWithMessage(true, message);
	}

	/** The guide as it would be generated now; empty when the round is not stored. */
	@Override
	public byte[] previewGuide(SportsRoundDTO dto, GuideColour colour) {
		Round round = store.rounds.get(dto.getId());
		return round == null ? new byte[0] : render(round, colour);
	}

	/** Uploads the generated guide; FAILED when it has not been generated. */
	@Override
	public UploadResultCode uploadGuide(SportsRoundDTO dto, GuideColour colour) {
		Round round = store.rounds.get(dto.getId());
		byte[] pdf = round == null ? null : store.documents.get(name(round, colour));
		if (pdf == null) {
			store.log("WARN", Store.GENERAL, "Upload of the " + colour + " guide for the round " + dto.getName() + " failed: no guide has been generated.");
			return UploadResultCode.FAILED;
		}
		store.info("Uploaded the " + colour + " guide for the round " + round.name + " " + round.name2 + " (" + name(round, colour) + ", "
				+ pdf.length + " bytes).");
		return UploadResultCode.OK;
	}

	private static String name(Round round, GuideColour colour) {
		return "sports-guide-" + round.id + "-" + colour + ".pdf";
	}

	/** One line per match: day, time, title and the home / draw / away prices, then its comments. */
	private byte[] render(Round round, GuideColour colour) {
		List<String> lines = new ArrayList<String>();
		lines.add(round.type.getDescription() + (round.validFrom == null ? "" : ", valid from " + round.validFrom));
		lines.add("");
		store.matches.values().stream().filter(m -> m.roundId == round.id)
				.sorted(Comparator.comparing((Match m) -> m.date, Comparator.nullsLast(Comparator.naturalOrder()))
						.thenComparing(m -> m.startTime, Comparator.nullsLast(Comparator.naturalOrder())))
				.forEach(m -> {
					lines.add((m.date == null ? "" : m.date.format(DAY)) + (m.startTime == null ? "" : " " + m.startTime) + "  " + m.title
							+ "   Home " + price(m.homePrice) + "  Draw " + price(m.drawPrice) + "  Away " + price(m.awayPrice));
					if (m.comments != null) {
						lines.add("      " + m.comments);
					}
				});
		return Pdf.of(round.name + " " + round.name2 + " (" + colour + ")", lines);
	}

	private static String price(Object price) {
		return price == null ? "-" : price.toString();
	}
}
