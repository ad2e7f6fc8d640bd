// Stand-in for the maker's back-end server (cannot be had): the sendout results reports (text files).
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.api.ReportService;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.sendout.SendoutReportType;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * TOP_4: per race of the date and competitor type whose results are in, the first four home and how
 * the sendout's four top-rated starters finished. Reports are kept in the store's documents.
 */
public class ReportServiceImpl implements ReportService {

	private final Store store;

	public ReportServiceImpl(Store store) {
		this.store = store;
	}

	/** Keeps an existing report unless forced; fails when no race of the day has results. */
	@Override
	public BooleanResultWithMessage generateSendoutResultsReport(UserDTO user, Date date, SendoutReportType reportType,
			CompetitorType competitorType, boolean forceGenerate) {
		LocalDate day = Store.localDate(date);
		String name = reportType.getDescription() + " results for " + competitorType + " on " + day;
		if (!forceGenerate && store.documents.containsKey(key(day, reportType, competitorType))) {
			return new BooleanResultWithMessage(true, "The " + name + " already exist");
		}
		StringBuilder text = new StringBuilder(name).append("\n");
		int races = 0;
		for (Meeting meeting : store.meetingsOn(day)) {
			if (meeting.type != competitorType) {
				continue;
			}
			for (Race race : store.racesOf(meeting.id)) {
				if (!store.resultsEntered(race)) {
					continue;
				}
				races++;
				List<Runner> starters = store.runnersOf(race.id).stream().filter(r -> "STARTER".equals(r.statusCode))
						.collect(Collectors.toList());
				text.append("\n").append(store.trackOf(meeting).name).append(" R").append(race.number).append(" ")
						.append(race.title).append("\n  Result:");
				starters.stream().filter(r -> r.finishPosition != null).sorted(Comparator.comparing((Runner r) -> r.finishPosition))
						.limit(4).forEach(r -> text.append(" ").append(r.finishPosition).append(". ").append(runner(r)));
				text.append("\n  Top 4:");
				starters.stream().filter(r -> r.rating != null).sorted(Comparator.comparing((Runner r) -> -r.rating)).limit(4)
						.forEach(r -> text.append(" ").append(runner(r)).append(" (")
								.append(r.finishPosition == null ? "-" : r.finishPosition).append(")"));
				text.append("\n");
			}
		}
		if (races == 0) {
			return new BooleanResultWithMessage(false, "No " + competitorType + " race on " + day + " has results");
		}
		store.documents.put(key(day, reportType, competitorType), text.toString().getBytes(StandardCharsets.UTF_8));
		store.info("Generated the " + name + " (" + races + " races) for " + user.getUsername());
		return new BooleanResultWithMessage(true, "Generated the " + name + " (" + races + " races)");
	}

	/** The generated report, or null when there is none. */
	@Override
	public byte[] getSendoutResultsReport(UserDTO user, Date date, SendoutReportType reportType, CompetitorType competitorType) {
		return store.documents.get(key(Store.localDate(date), reportType, competitorType));
	}

	private String runner(Runner runner) {
		return runner.fieldNumber + " " + store.competitors.get(runner.competitorId).name;
	}

	private static String key(LocalDate day, SendoutReportType reportType, CompetitorType competitorType) {
		return "results-report " + day + " " + reportType + " " + competitorType;
	}
}
