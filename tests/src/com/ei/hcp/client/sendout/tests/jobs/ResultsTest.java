/*
 * Drives the running client through results work: entering a meeting's results, the unrated-race
 * queue, the race status report, the PDF results report and sendout results. Static helpers here
 * open screens, find dialogs by their text, walk nested menus and pick up files the client writes.
 * They build on the UI helpers of JobTestCase and the statically imported racing-form tests. Each
 * test logs on as admin, acts through widgets, then checks the outcome both on screen and through
 * the service proxy from sp().
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static com.ei.hcp.client.sendout.tests.jobs.RacingFormTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.client.sendout.core.model.CurrentActivity.ActivityType;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor;
import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceResultAnalysisDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutReportType;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Jobs 7-11: a meeting's results, unrated races, the race status report, the results report, sendout results. */
public class ResultsTest extends JobTestCase {

	/**
	 * The day whose Wentworth Park meeting is opened for results and whose sendout results are
	 * generated.
	 */
	static final LocalDate RESULTS_DAY = LocalDate.of(2024, 3, 2);

	/**
	 * Null while any other editor, or none, is active, so callers can poll it until the results
	 * editor shows up.
	 */
	static Long resultsRaceId() {
		return ui(() -> page().getActiveEditor() instanceof ResultAnalysisEditor ? ((ResultAnalysisEditor) page().getActiveEditor()).getRaceId()
				: null);
	}

	/**
	 * Sets a fixed window size, runs the console command, picks the day and track, then blocks
	 * until the race 1 editor is open.
	 */
	static void openResults() {
		ui(() -> window().setSize(1280, 1024));
		console("openMeetingResults");
		choose(RESULTS_DAY, "Wentworth Park");
		waitEditor("Wentworth Park race 1");
	}

	static String message(Shell shell) {
		// Every label's text joined by newlines, so a message split over several labels can still
		// be matched with contains().
		return ui(() -> find(shell, Label.class, l -> true).stream().map(Label::getText).collect(Collectors.joining("\n")));
	}

	/** The open dialog whose labels say this. */
	static Shell saying(String text) {
		Shell[] shell = new Shell[1];
		// The one-element array lets the lambda record the matching shell; the assignment is never
		// null, so it only captures and does not filter. The main window and hidden shells are
		// skipped.
		waitFor(text, () -> Arrays.stream(display().getShells()).anyMatch(s -> s != window() && s.isVisible() && message(s).contains(text)
				&& (shell[0] = s) != null));
		return shell[0];
	}

	/** Chooses top › sub › item of the menu bar. */
	static void submenu(String top, String sub, String item) {
		click(ui(() -> {
			for (MenuItem t : window().getMenuBar().getItems()) {
				// Each menu gets an SWT.Show event before its items are read, the same event a
				// user opening it would cause.
				t.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem s : t.getMenu().getItems()) {
					if (s.getMenu() == null || !label(s.getText()).equals(sub) || !label(t.getText()).equals(top)) continue;
					s.getMenu().notifyListeners(SWT.Show, new Event());
					return Arrays.stream(s.getMenu().getItems()).filter(i -> label(i.getText()).equals(item)).findFirst().get();
				}
			}
			// Reached only when no top menu holds the named submenu; a missing item inside a found
			// submenu fails in get() instead.
			throw new AssertionError(item);
		}));
	}

	/** Waits for the file the client writes in its working directory; returns its text and deletes it. */
	static String take(String name) throws Exception {
		// A relative name, so it resolves against the test process's working directory, where the
		// client writes.
		File file = new File(name);
		waitFor(name, file::exists);
		settle();
		// ISO-8859-1 maps every byte to one character, so binary PDF content reads without
		// decoding errors.
		String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		// Deleting lets a later take() of the same name wait for a fresh file rather than reread
		// this one.
		file.delete();
		return text;
	}

	static void chooseDay(LocalDate day) {
		Shell shell = chooser();
		fill(shell, new LocalDate[] { day });
		press(shell, "OK");
	}

	static Date date(LocalDate day) {
		// Midnight in the local zone, the form the report and race services take.
		return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	@Test
	public void meetingResultsAreSavedOnNextAndReadBack() throws Exception {
		logon("admin", "admin");
		openResults();
		assertEquals(ActivityType.ENTER_RESULTS, Application.getCurrentActivity().getActivityType());
		assertEquals(4, races().size());
		// Kept before moving on so that the saved analysis can be fetched once the editor has left
		// this race.
		long raceId = resultsRaceId();
		Table results = table("Competitor");
		// Row 2 is the third competitor; lower-case input is expected back in upper case.
		edit(results, 2, "LRS", "l");
		edit(results, 2, "StCom", "slw");
		edit(results, 2, "Comments", "crd wid");
		// the server stand-in joins and re-splits the codes, so the client's list is read here
		java.lang.reflect.Field codes = FieldMemberResultAnalysisDTO.class.getDeclaredField("nonSectionalPreparedCommentCodes");
		codes.setAccessible(true);
		// The row's data object is the DTO the editor edits, so its private list shows how the
		// comment codes were split.
		assertEquals(Arrays.asList("CRD", "WID"), codes.get(ui(() -> results.getItem(2).getData())));
		type(next(window(), "Race Rating:", Text.class), "105");

		// Moving to the next race is what saves race 1, so the service is only read after race 2
		// opens.
		click(ui(() -> button(window(), "Next Race")));
		waitEditor("Wentworth Park race 2");
		RaceResultAnalysisDTO saved = sp().getRaceResultService().getRaceResultAnalysis(raceId);
		FieldMemberResultAnalysisDTO third = saved.getFieldMemberResults().get(2);
		assertEquals(JumpDirection.LEFT, third.getJumpDirection());
		assertEquals("SLW", third.getSectionalPreparedCommentCodesAsString());
		assertEquals(Integer.valueOf(105), saved.getRaceRating());
		assertEquals("RESULTS_RATED", saved.getRace().getStatus().getCode());

		// Going back reloads race 1, checking that the saved values are shown again.
		click(ui(() -> button(window(), "Prev. Race")));
		waitEditor("Wentworth Park race 1");
		assertEquals("L", cells(table("Competitor"), "LRS").get(2));
		assertEquals("SLW", cells(table("Competitor"), "StCom").get(2));
		assertEquals("105", ui(() -> next(window(), "Race Rating:", Text.class).getText()));
	}

	@Test
	public void checksOffTheQuarterShowRedAndUnknownJumpsAreRefused() {
		logon("admin", "admin");
		openResults();
		Table results = table("Competitor");
		// The old jump is kept to show that the unknown code x leaves the cell unchanged.
		String jump = cells(results, "LRS").get(1);
		edit(results, 1, "LRS", "x");
		assertEquals(jump, cells(results, "LRS").get(1));
		// An off-quarter value such as 1.30 turns the cell red; 1.25, on a quarter, turns it back
		// to white.
		edit(results, 1, "Checks", "1.30");
		assertEquals(UIRenderingData.getRedColour(), ui(() -> results.getItem(1).getBackground(column(results, "Checks"))));
		edit(results, 1, "Checks", "1.25");
		assertEquals(UIRenderingData.getWhiteColour(), ui(() -> results.getItem(1).getBackground(column(results, "Checks"))));
	}

	@Test
	public void unratedResultsOpenTheFirstUnratedRace() {
		logon("admin", "admin");
		// Counted before the editor opens so that the editor's race list and the later drop by one
		// can be checked against it.
		int unrated = sp().getRaceService().getUnratedRaces(user()).size();
		console("openUnratedResults");
		waitFor("the results editor", () -> resultsRaceId() != null);
		assertEquals(unrated, races().size());
		long first = resultsRaceId();
		assertEquals(Application.getCurrentActivity().getRaces().get(0).getRaceId(), first);
		type(next(window(), "Race Rating:", Text.class), "100");
		click(ui(() -> button(window(), "Next Race")));
		// Waits until the editor has moved to a different race, which means the rated first race
		// was saved.
		waitFor("the next race", () -> resultsRaceId() != null && resultsRaceId() != first);
		assertEquals(unrated - 1, sp().getRaceService().getUnratedRaces(user()).size());
		assertEquals("RESULTS_RATED", sp().getRaceService().getRace(user(), first).getStatus().getCode());
	}

	@Test
	public void raceReportMarksIncludesAndExcludesRaces() {
		logon("admin", "admin");
		console("showRaceReport");
		chooseDay(TODAY);
		Shell report = waitShell("Race Status Report");
		Table table = ui(() -> find(report, Table.class, t -> true).get(0));
		// Rows of a track follow in race order, so three past the track's first row is race 4: a
		// first row of 5 gives row 8.
		int row = cells(table, "Track").indexOf("Wentworth Park (Greyhound)") + 3;
		assertEquals(Arrays.asList("4", "FIELDS_ENTERED"), Arrays.asList(cells(table, "Race").get(row), cells(table, "Status").get(row)));
		select(table, row);
		Event right = new Event();
		// Button 3 is the right button, which opens the table's popup menu.
		right.button = 3;
		popup(() -> table.notifyListeners(SWT.MouseDown, right), "Mark as ANALYST PREDICTED");
		assertEquals("ANALYST_PREDICTED", cells(table, "Status").get(row));
		popup(() -> table.notifyListeners(SWT.MouseDown, right), "Exclude from results");
		assertEquals("No", cells(table, "In Results").get(row));
		// Reread from the server to prove both menu actions were stored and not just shown.
		RaceDTO race = sp().getRaceService().getRacesForDate(user(), date(TODAY)).stream()
				.filter(r -> r.getMeeting().getDescription().equals("Wentworth Park") && r.getNumber() == 4).findFirst().get();
		assertEquals("ANALYST_PREDICTED", race.getStatus().getCode());
		assertFalse(race.getUseInResultsReport());
		check(ui(() -> button(report, "Greyhound")), false);
		assertTrue(cells(table, "Track").stream().noneMatch(t -> t.endsWith("(Greyhound)")));

		// Restores the race's status and inclusion so other tests see the data as they expect it.
		race.setRaceStatus(new RaceStatusDTO("FIELDS_ENTERED", "Fields entered"));
		race.setUseInResultsReport(true);
		sp().getRaceService().updateRaces(user(), Arrays.asList(race));
		ui(() -> report.close());
		console("showRaceReport");
		// A day with no races gives a message dialog instead of the report.
		chooseDay(LocalDate.of(2024, 1, 1));
		assertTrue(message(waitShell("Race Report")).contains("No races have been found for 01 Jan 2024."));
	}

	@Test
	public void resultsReportWritesColourAndGreyscalePdfs() throws Exception {
		logon("admin", "admin");
		console("generateResultsReport");
		Shell range = waitShell("Date Range, Competitor Type");
		fill(range, new LocalDate[] { LocalDate.of(2024, 2, 24), RESULTS_DAY });
		press(range, "OK");
		Shell criteria = waitShell("Results Report Criteria");
		check(next(criteria, "Y-T-D:", Button.class), true);
		fill(criteria, null, "Form");
		check(next(criteria, "Limit:", Button.class), true);
		// The track list is the only SWT List in the criteria dialog; selecting Wentworth Park
		// with Limit on keeps other tracks out.
		org.eclipse.swt.widgets.List tracks = ui(() -> find(criteria, org.eclipse.swt.widgets.List.class, l -> true).get(0));
		ui(() -> {
			tracks.setSelection(new String[] { "Wentworth Park" });
			tracks.notifyListeners(SWT.Selection, new Event());
		});
		press(criteria, "OK");
		for (String colour : new String[] { "COLOUR", "GREYSCALE" }) {
			// One PDF per colour mode, named after the report type and today's date in yyyyMMdd
			// form.
			String pdf = take("results-report-" + colour + "-Form-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + ".pdf");
			assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains(colour) && pdf.contains("24 Feb 2024 to 02 Mar 2024")
					&& pdf.contains("Wentworth Park: 4") && pdf.contains("Year to date") && !pdf.contains("Albion"));
		}
	}

	@Test
	public void sendoutResultsAreGeneratedAndGotForEachType() throws Exception {
		logon("admin", "admin");
		// Each row holds the menu word, a race the text must name and the CompetitorType constant.
		for (String[] type : new String[][] { { "Horse", "Randwick R1", "THOROUGHBRED" }, { "Greyhound", "Wentworth Park R1", "GREYHOUND" },
				{ "Harness", "Menangle R1", "HARNESS" } }) {
			submenu("Configuration", "Generate Results", "Generate " + type[0] + " Results");
			chooseDay(RESULTS_DAY);
			// Answering Yes forces the report to be regenerated even if one exists.
			press(saying("force a regeneration"), "Yes");
			// Generation runs apart from the UI, so the service is polled until a Top 4 report for
			// that type is stored.
			waitFor("the report", () -> sp().getReportService().getSendoutResultsReport(user(), date(RESULTS_DAY), SendoutReportType.TOP_4,
					CompetitorType.valueOf(type[2])) != null);
			submenu("Configuration", "Get Results", "Get " + type[0] + " Results");
			chooseDay(RESULTS_DAY);
			// Every type writes the same file name, so take() deleting it keeps the types apart.
			String text = take("Top4Results_2024-03-02.txt");
			assertTrue(text, text.startsWith("Top 4 results for " + type[2]) && text.contains(type[1]) && text.contains("Top 4:"));
		}
	}

	@Test
	public void sendoutResultsOfADayWithoutResultsAreRefused() {
		logon("admin", "admin");
		submenu("Configuration", "Generate Results", "Generate Greyhound Results");
		chooseDay(TODAY);
		// Declining to force still leads to a notice that the day has no results for this type.
		press(saying("force a regeneration"), "No");
		press(saying("No GREYHOUND race on " + TODAY + " has results"), "OK");
		submenu("Configuration", "Get Results", "Get Greyhound Results");
		// Getting results for a day that has no generated report gives a message rather than a
		// file.
		chooseDay(LocalDate.of(2024, 2, 24));
		assertTrue(message(waitShell("Get Results Report")).contains("No report file for type Top 4 found"));
	}
}
