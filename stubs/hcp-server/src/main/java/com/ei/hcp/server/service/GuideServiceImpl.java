// Stand-in for the maker's back-end server (cannot be had): meeting guides (GUG), video sheets and the results report.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.RaceResultsLocation;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.api.GuideService;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;
import com.ei.hcp.remoting.dto.ReportParametersDTO;
import com.ei.hcp.remoting.dto.ReportStatisticsDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.server.render.Pdf;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.util.DecimalNumber;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Guides and video sheets are rendered from the meeting's races and runners and kept in the
 * store's documents until fetched or uploaded (uploads are recorded in the event log). Results
 * report statistics count, per track, the greyhound races with results in the date range and how
 * the top-rated runner went; they are kept per criteria until a forced refresh.
 */
public class GuideServiceImpl implements GuideService {

	private final Store store;
	private final Map<String, ReportStatisticsDTO> statistics = new HashMap<String, ReportStatisticsDTO>();

	public GuideServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, String username) {
		return generateGuideForMeeting(meetingId, colour, format, null, username);
	}

	/** Long guides add the runners' comments, PRICES adds their prices. */
	@Override
	public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, GuideContent content,
			String username) {
		Meeting meeting = meeting(meetingId);
		IMeetingGuideColour guideColour = store.guideColours.stream()
				.filter(c -> meeting.guideColourId != null && c.getId() == meeting.guideColourId).findFirst().orElse(null);
		List<String> lines = new ArrayList<String>();
		for (Race race : store.racesOf(meetingId)) {
			lines.add(raceLine(race));
			for (Runner runner : store.runnersOf(race.id)) {
				StringBuilder line = new StringBuilder(runnerLine(runner));
				if (!"SCRATCHED".equals(runner.statusCode)) {
					line.append(runner.rating == null ? "" : "  rating " + runner.rating);
					line.append(format == GuideFormat.PDF_LONG && runner.comment != null ? "  " + runner.comment : "");
					line.append(content == GuideContent.PRICES && runner.odds != null ? "  $" + runner.odds : "");
				}
				lines.add(line.toString());
			}
		}
		String name = describe(meeting) + " " + colour + " " + format + (content == null ? "" : " " + content);
		store.documents.put(guideKey(meetingId, colour, format, content), Pdf.of("GUG " + name
				+ (guideColour == null ? "" : " (" + guideColour.getDescription() + ")"), lines));
		store.info("Generated guide " + name + " for " + username);
		return new MeetingGuideMetadataDTO(store.nextId());
	}

	@Override
	public byte[] getGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format) {
		return getGuideForMeeting(meetingId, colour, format, null);
	}

	/** The generated guide, or an empty array when there is none. */
	@Override
	public byte[] getGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, GuideContent content) {
		byte[] guide = store.documents.get(guideKey(meetingId, colour, format, content));
		return guide == null ? new byte[0] : guide;
	}

	@Override
	public UploadResultCode uploadGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, String username) {
		Meeting meeting = meeting(meetingId);
		String name = describe(meeting) + " " + colour + " " + format;
		if (!store.documents.containsKey(guideKey(meetingId, colour, format, null))) {
			store.log("WARN", Store.GENERAL, "Upload of guide " + name + " for " + username + " failed: the guide has not been generated");
			return UploadResultCode.FAILED;
		}
		store.info("Uploaded guide " + name + " for " + username);
		return UploadResultCode.OK;
	}

	/** Lists each race's runners by box; the long sheet adds the comment and, once run, the finish. */
	@Override
	public void generateVideoSheetForMeeting(long meetingId, boolean shortSheet, String username) {
		Meeting meeting = meeting(meetingId);
		List<String> lines = new ArrayList<String>();
		for (Race race : store.racesOf(meetingId)) {
			lines.add(raceLine(race));
			List<Runner> runners = store.runnersOf(race.id);
			runners.sort(Comparator.comparing((Runner r) -> r.startPosition, Comparator.nullsLast(Comparator.naturalOrder())));
			for (Runner runner : runners) {
				StringBuilder line = new StringBuilder(runnerLine(runner));
				if (!shortSheet) {
					line.append(runner.comment == null ? "" : "  " + runner.comment);
					line.append(runner.finishPosition == null ? "" : "  finished " + runner.finishPosition);
				}
				lines.add(line.toString());
			}
		}
		String name = describe(meeting) + (shortSheet ? " short" : " long");
		store.documents.put(videoSheetKey(meetingId, shortSheet), Pdf.of("Video sheet " + name, lines));
		store.info("Generated video sheet " + name + " for " + username);
	}

	/** The generated sheet, or an empty array when there is none. */
	@Override
	public byte[] getVideoSheetForMeeting(long meetingId, boolean shortSheet) {
		byte[] sheet = store.documents.get(videoSheetKey(meetingId, shortSheet));
		return sheet == null ? new byte[0] : sheet;
	}

	@Override
	public void updateGuideColourForMeeting(long raceId, long meetingGuideColourId) {
		Race race = store.races.get(raceId);
		if (race == null) {
			throw new IllegalArgumentException("No race with id " + raceId);
		}
		Meeting meeting = store.meetingOf(race);
		meeting.guideColourId = meetingGuideColourId;
		store.info("Guide colour of " + describe(meeting) + " set to " + meetingGuideColourId);
	}

	/**
	 * Counts the greyhound races of the range whose results are in and that are used in the results
	 * report (SCREEN: meetings covered on screen, rated and priced as sent; FORM: every meeting, the
	 * analyst's ratings and prices), only the given tracks when limited.
	 */
	@Override
	public ReportStatisticsDTO generateReportStatisticsForDateRange(ReportParametersDTO parameters) {
		LocalDate from = Store.localDate(parameters.getFromDate());
		LocalDate to = Store.localDate(parameters.getToDate());
		boolean screen = parameters.getResultsLocation() == RaceResultsLocation.SCREEN;
		Set<Long> trackIds = null;
		if (parameters.isLimitTracks() && parameters.getTracks() != null) {
			trackIds = new TreeSet<Long>();
			for (TrackDTO track : parameters.getTracks()) {
				trackIds.add(track.getId());
			}
		}
		String key = from + " " + to + " " + parameters.getResultsLocation() + " " + trackIds;
		if (!parameters.isForceRefresh() && statistics.containsKey(key)) {
			return statistics.get(key);
		}
		ReportStatisticsDTO total = new ReportStatisticsDTO();
		total.setLabel("All tracks");
		total.setFromDate(Store.date(from));
		total.setToDate(Store.date(to));
		Map<Long, ReportStatisticsDTO> byTrack = new LinkedHashMap<Long, ReportStatisticsDTO>();
		for (Meeting meeting : store.meetings.values()) {
			if (meeting.type != CompetitorType.GREYHOUND || meeting.date.isBefore(from) || meeting.date.isAfter(to)
					|| trackIds != null && !trackIds.contains(meeting.trackId) || screen && !meeting.covered) {
				continue;
			}
			for (Race race : store.racesOf(meeting.id)) {
				if (!Boolean.TRUE.equals(race.useInResultsReport) || !store.resultsEntered(race)) {
					continue;
				}
				Runner top = store.runnersOf(race.id).stream()
						.filter(r -> "STARTER".equals(r.statusCode) && (screen ? r.rating : r.baselineRating) != null)
						.max(Comparator.comparing((Runner r) -> screen ? r.rating : r.baselineRating)).orElse(null);
				if (top == null) {
					continue;
				}
				ReportStatisticsDTO track = byTrack.computeIfAbsent(meeting.trackId, id -> new ReportStatisticsDTO());
				track.setLabel(store.trackOf(meeting).name);
				for (ReportStatisticsDTO row : new ReportStatisticsDTO[] { total, track }) {
					row.setRaces(row.getRaces() + 1);
					if (top.finishPosition != null && top.finishPosition == 1) {
						DecimalNumber odds = screen ? top.odds : top.baselineOdds;
						row.setWinners(row.getWinners() + 1);
						row.setWinReturn(row.getWinReturn() + (odds == null ? 0 : odds.toDouble()));
					}
					if (top.finishPosition != null && top.finishPosition >= 1 && top.finishPosition <= 3) {
						row.setPlaced(row.getPlaced() + 1);
					}
				}
			}
		}
		byTrack.values().stream().sorted(Comparator.comparing(ReportStatisticsDTO::getLabel)).forEach(total.getTracks()::add);
		statistics.put(key, total);
		store.info("Results report statistics " + key + ": " + total.getRaces() + " races");
		return total;
	}

	/** Lists the weekly statistics and, when given, the year-to-date ones, track by track. */
	@Override
	public byte[] generateResultsReportForDateRange(ReportStatisticsDTO weeklyStatistics, ReportStatisticsDTO yearlyStatistics,
			GuideColour colour, RaceResultsLocation location) {
		List<String> lines = new ArrayList<String>();
		section(lines, "Week", weeklyStatistics);
		section(lines, "Year to date", yearlyStatistics);
		String title = "Results Report " + (location == RaceResultsLocation.SCREEN ? "On-Screen" : "Form") + " (" + colour + ")";
		store.info("Generated " + title);
		return Pdf.of(title, lines);
	}

	private void section(List<String> lines, String name, ReportStatisticsDTO statistics) {
		if (statistics == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
		lines.add(name + ": " + format.format(statistics.getFromDate()) + " to " + format.format(statistics.getToDate()));
		lines.add("Track: races, top-rated winners (strike rate), placed, return, profit");
		for (ReportStatisticsDTO row : statistics.getTracks()) {
			lines.add(row(row));
		}
		lines.add(row(statistics));
		lines.add("");
	}

	private static String row(ReportStatisticsDTO row) {
		double strike = row.getRaces() == 0 ? 0 : 100.0 * row.getWinners() / row.getRaces();
		return String.format("%s: %d, %d (%.1f%%), %d, %.2f, %.2f", row.getLabel(), row.getRaces(), row.getWinners(), strike,
				row.getPlaced(), row.getWinReturn(), row.getWinReturn() - row.getRaces());
	}

	private Meeting meeting(long meetingId) {
		Meeting meeting = store.meetings.get(meetingId);
		if (meeting == null) {
			throw new IllegalArgumentException("No meeting with id " + meetingId);
		}
		return meeting;
	}

	private String describe(Meeting meeting) {
		return store.meetingDto(meeting).toString();
	}

	private static String raceLine(Race race) {
		return "R" + race.number + " " + (race.startTime == null ? "" : race.startTime + " ") + race.title + " " + race.distance + "m";
	}

	private String runnerLine(Runner runner) {
		return "  " + runner.fieldNumber + (runner.startPosition == null ? "" : " (box " + runner.startPosition + ")") + " "
				+ store.competitors.get(runner.competitorId).name + ("SCRATCHED".equals(runner.statusCode) ? "  scratched" : "");
	}

	private static String guideKey(long meetingId, GuideColour colour, GuideFormat format, GuideContent content) {
		return "guide " + meetingId + " " + colour + " " + format + " " + content;
	}

	private static String videoSheetKey(long meetingId, boolean shortSheet) {
		return "video-sheet " + meetingId + " " + (shortSheet ? "short" : "long");
	}
}
