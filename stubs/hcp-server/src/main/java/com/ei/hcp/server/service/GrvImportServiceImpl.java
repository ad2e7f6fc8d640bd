// Stand-in for the maker's back-end server (cannot be had): uploads and imports GRV (greyhound racing) XML files.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.importer.IImportDataSetSummary;
import com.ei.hcp.importer.ImportDataSetSummary;
import com.ei.hcp.server.store.Model.Competitor;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Model.Track;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.services.grv.IGrvImportService;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GRV files, one greyhound meeting each: full fields (ff-*.xml, type FF) or race results
 * (rr-*.xml, type RR, whose runners also carry place and time):
 *
 * <pre>
 * &lt;grv type="FF"&gt;
 *   &lt;meeting track="MEAD" date="2024-03-09"&gt;            track code of a stored track
 *     &lt;race number="1" time="18:45" distance="525" grade="M" title="..."&gt;
 *       &lt;runner number="1" box="1" name="..." [status="SCRATCHED"] [trainer owner sire dam colour gender whelped location]/&gt;
 * </pre>
 *
 * An uploaded file is staged as a data set; importing it adds the meeting, races and runners to
 * the store (a stored meeting or race of the same track, date and number is updated and its field
 * replaced; unknown greyhounds are added). Every step is logged in the GRV context.
 */
public class GrvImportServiceImpl implements IGrvImportService {

	private final Store store;
	/** Uploaded, not yet processed data sets by id. */
	private final Map<Long, DataSet> dataSets = new LinkedHashMap<Long, DataSet>();

	private record DataSet(String file, String description, byte[] bytes) {
	}

	public GrvImportServiceImpl(Store store) {
		this.store = store;
	}

	/** Stages the file as a data set; false (logged) when it is not a GRV meeting file. */
	@Override
	public boolean importFile(byte[] fileBytes, String fileName) {
		Element meeting;
		try {
			meeting = meeting(parse(fileBytes));
		} catch (Exception e) {
			store.log("WARN", Store.GRV, "Rejected " + fileName + ": not a GRV XML file (" + e.getMessage() + ").");
			return false;
		}
		long id = store.nextId();
		String description = fileName + ": " + meeting.getAttribute("track") + " " + meeting.getAttribute("date") + ", "
				+ meeting.getElementsByTagName("race").getLength() + " races";
		dataSets.put(id, new DataSet(fileName, description, fileBytes));
		store.log("INFO", Store.GRV, "Uploaded data set " + id + " (" + description + ").");
		return true;
	}

	@Override
	public List<IImportDataSetSummary> getDataSetsAvailableForImport() {
		List<IImportDataSetSummary> summaries = new ArrayList<IImportDataSetSummary>();
		for (Map.Entry<Long, DataSet> dataSet : dataSets.entrySet()) {
			summaries.add(new ImportDataSetSummary(dataSet.getKey(), dataSet.getValue().description()));
		}
		return summaries;
	}

	/** Imports the data set once; it is no longer available afterwards, whether it succeeded or not. */
	@Override
	public void importDataSet(Long dataSetId, String username) {
		DataSet dataSet = dataSets.remove(dataSetId);
		if (dataSet == null) {
			store.log("WARN", Store.GRV, "Data set " + dataSetId + " is not available for import.");
			return;
		}
		String file = dataSet.file();
		store.log("INFO", Store.GRV, "Importing data set " + dataSetId + " (" + file + ") for " + username + ".");
		try {
			Element element = meeting(parse(dataSet.bytes()));
			Track track = store.tracks.values().stream().filter(t -> t.code.equalsIgnoreCase(element.getAttribute("track"))).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("unknown track " + element.getAttribute("track")));
			LocalDate date = LocalDate.parse(element.getAttribute("date"));
			Meeting meeting = store.meetingsOn(date).stream().filter(m -> m.trackId == track.id && m.type == CompetitorType.GREYHOUND)
					.findFirst().orElse(null);
			if (meeting == null) {
				meeting = new Meeting();
				meeting.id = store.nextId();
				meeting.trackId = track.id;
				meeting.date = date;
				meeting.type = CompetitorType.GREYHOUND;
				store.meetings.put(meeting.id, meeting);
				store.log("INFO", Store.GRV, "Created the meeting " + track.name + " " + date + " (id " + meeting.id + ").");
			} else {
				store.log("INFO", Store.GRV, "Updating the meeting " + track.name + " " + date + " (id " + meeting.id + ").");
			}
			NodeList races = element.getElementsByTagName("race");
			int runners = 0;
			for (int i = 0; i < races.getLength(); i++) {
				runners += importRace(meeting, (Element) races.item(i));
			}
			store.log("INFO", Store.GRV, "Imported data set " + dataSetId + " (" + file + "): " + track.name + " " + date + ", "
					+ races.getLength() + " races, " + runners + " runners.");
		} catch (Exception e) {
			store.log("ERROR", Store.GRV, "Data set " + dataSetId + " (" + file + ") was not imported: " + e.getMessage());
		}
	}

	/** The same file as full fields: type FF, the runners without their results (place, time). */
	@Override
	public String convertRaceResultsToFullFields(byte[] raceResultsFileBytes, String fileName) {
		try {
			Document document = parse(raceResultsFileBytes);
			Element meeting = meeting(document);
			document.getDocumentElement().setAttribute("type", "FF");
			NodeList runners = meeting.getElementsByTagName("runner");
			for (int i = 0; i < runners.getLength(); i++) {
				((Element) runners.item(i)).removeAttribute("place");
				((Element) runners.item(i)).removeAttribute("time");
			}
			StringWriter xml = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(xml));
			store.log("INFO", Store.GRV, "Converted " + fileName + " to full fields (" + runners.getLength() + " runners).");
			return xml.toString();
		} catch (Exception e) {
			store.log("WARN", Store.GRV, "Could not convert " + fileName + " to full fields: " + e.getMessage());
			return null;
		}
	}

	/** Adds or updates the race and replaces its field; returns the number of runners. */
	private int importRace(Meeting meeting, Element element) {
		int number = Integer.parseInt(element.getAttribute("number"));
		Race race = store.racesOf(meeting.id).stream().filter(r -> r.number == number).findFirst().orElse(null);
		boolean added = race == null;
		if (added) {
			race = new Race();
			race.id = store.nextId();
			race.meetingId = meeting.id;
			race.number = number;
			race.statusCode = RaceStatusCode.FIELDS_ENTERED.name();
			race.useInResultsReport = Boolean.TRUE;
			store.races.put(race.id, race);
		} else {
			long raceId = race.id;
			store.runners.values().removeIf(r -> r.raceId == raceId);
		}
		race.startTime = LocalTime.parse(element.getAttribute("time"));
		race.distance = Integer.parseInt(element.getAttribute("distance"));
		race.gradeCode = attribute(element, "grade");
		race.title = attribute(element, "title");
		NodeList runners = element.getElementsByTagName("runner");
		for (int i = 0; i < runners.getLength(); i++) {
			Element r = (Element) runners.item(i);
			Runner runner = new Runner();
			runner.id = store.nextId();
			runner.raceId = race.id;
			runner.competitorId = competitor(r).id;
			runner.fieldNumber = Integer.parseInt(r.getAttribute("number"));
			runner.startPosition = attribute(r, "box") == null ? runner.fieldNumber : Integer.valueOf(r.getAttribute("box"));
			runner.statusCode = attribute(r, "status") == null ? "STARTER" : r.getAttribute("status");
			store.runners.put(runner.id, runner);
		}
		store.log("INFO", Store.GRV, (added ? "Created" : "Replaced the field of") + " race " + number + " " + race.title + " ("
				+ race.distance + "m, " + race.startTime + ", id " + race.id + ") with " + runners.getLength() + " runners.");
		return runners.getLength();
	}

	/** The stored greyhound of that name, or a new one from the runner's details. */
	private Competitor competitor(Element runner) {
		Competitor competitor = store.competitorByName(runner.getAttribute("name"));
		if (competitor == null) {
			competitor = new Competitor();
			competitor.id = store.nextId();
			competitor.name = runner.getAttribute("name");
			competitor.type = CompetitorType.GREYHOUND;
			competitor.trainer = attribute(runner, "trainer");
			competitor.owner = attribute(runner, "owner");
			competitor.sire = attribute(runner, "sire");
			competitor.dam = attribute(runner, "dam");
			competitor.colourCode = attribute(runner, "colour");
			competitor.genderCode = attribute(runner, "gender");
			competitor.whelped = attribute(runner, "whelped") == null ? null : LocalDate.parse(runner.getAttribute("whelped"));
			competitor.trainerLocation = attribute(runner, "location");
			store.competitors.put(competitor.id, competitor);
			store.log("INFO", Store.GRV, "Added the greyhound " + competitor.name + " (id " + competitor.id + ").");
		}
		return competitor;
	}

	private static Document parse(byte[] bytes) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
	}

	/** The meeting element of a GRV document; fails when the document is not one. */
	private static Element meeting(Document document) {
		NodeList meetings = document.getElementsByTagName("meeting");
		if (!"grv".equals(document.getDocumentElement().getTagName()) || meetings.getLength() != 1) {
			throw new IllegalArgumentException("expected <grv> with one <meeting>");
		}
		return (Element) meetings.item(0);
	}

	private static String attribute(Element element, String name) {
		String value = element.getAttribute(name);
		return value.isEmpty() ? null : value;
	}
}
