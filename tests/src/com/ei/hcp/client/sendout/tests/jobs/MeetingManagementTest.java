package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.services.harness.HarnessFieldMember;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.junit.After;
import org.junit.Test;

/** Jobs 12-18: the meeting manager of each type, quaddies and their guide, deletes, tracks and distances. */
public class MeetingManagementTest extends JobTestCase {

	static final LocalDate TODAY = LocalDate.now();
	static final String CHOOSER = "Date, Competitor Type, Meeting";

	static ServiceProxy sp() {
		return Application.getServiceProxy();
	}

	static UserDTO user() {
		return Application.getUser().getLoggedOnUserDto();
	}

	static Date date(LocalDate d) {
		return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** Posts a click on the widget; the flag is set once its listeners (and the dialogs they open) have returned. */
	static AtomicBoolean post(Widget w, int type) {
		AtomicBoolean done = new AtomicBoolean();
		display().asyncExec(() -> {
			w.notifyListeners(type, new Event());
			done.set(true);
		});
		return done;
	}

	/** Clicks the Home view's console button with this code. */
	static AtomicBoolean console(String code) {
		home();
		return post(ui(() -> find(window(), Label.class, l -> l.getData() instanceof ConsoleButton
				&& code.equals(((ConsoleButton) l.getData()).getCode())).get(0)), SWT.MouseUp);
	}

	/** Clicks the visible button with this tooltip (the "..." buttons of a switchboard). */
	static AtomicBoolean board(String tooltip) {
		return post(ui(() -> find(window(), Button.class, b -> tooltip.equals(b.getToolTipText()) && b.isVisible()).get(0)), SWT.Selection);
	}

	static void done(AtomicBoolean done) {
		waitFor("the task to finish", done::get);
		settle();
	}

	/** All label texts of a shell, e.g. a message dialog's message. */
	static String message(Shell shell) {
		return ui(() -> find(shell, Label.class, l -> true).stream().map(Label::getText).collect(Collectors.joining("\n")));
	}

	/** Answers the message dialog with this title with the button; returns its message. */
	static String answer(String title, String button) {
		Shell shell = waitShell(title);
		String message = message(shell);
		press(shell, button);
		return message;
	}

	static void select(Combo combo, String item) {
		try { waitFor(item, () -> Arrays.asList(combo.getItems()).contains(item)); } catch (AssertionError e) { throw new AssertionError(item + " not in " + ui(() -> Arrays.asList(combo.getItems()))); }
		ui(() -> {
			combo.select(Arrays.asList(combo.getItems()).indexOf(item));
			combo.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	static void setDate(DateTime dateTime, LocalDate d) {
		ui(() -> {
			dateTime.setDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
			dateTime.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Fills the open chooser: every calendar, the type, then the meeting(s) (and race) by label; presses OK. */
	static void choose(String title, LocalDate date, String type, String... items) {
		Shell shell = waitShell(title);
		ui(() -> find(shell, DateTime.class, d -> true)).forEach(d -> setDate(d, date));
		List<Combo> combos = ui(() -> find(shell, Combo.class, c -> true));
		select(combos.get(0), type);
		List<org.eclipse.swt.widgets.List> lists = ui(() -> find(shell, org.eclipse.swt.widgets.List.class, l -> true));
		for (int i = 0; i < items.length; i++) {
			if (lists.isEmpty()) {
				select(combos.get(i + 1), items[i]);
			} else {
				String item = items[i];
				ui(() -> {
					lists.get(0).select(lists.get(0).indexOf(item));
					lists.get(0).notifyListeners(SWT.Selection, new Event());
				});
			}
		}
		waitFor("OK enabled", () -> button(shell, "OK").isEnabled());
		press(shell, "OK");
	}

	/** Opens the meeting manager on a meeting, from the console. */
	static void openManager(LocalDate date, String type, String track) {
		AtomicBoolean done = console("openMeetingManager");
		choose(CHOOSER, date, type, track);
		done(done);
	}

	static MeetingDTO meeting(LocalDate date, String track, CompetitorType type) {
		return sp().getRaceService().getMeetingsForDate(user(), date(date)).stream()
				.filter(m -> track.equals(m.getDescription()) && m.getCompetitorType() == type).findFirst().orElse(null);
	}

	static ExoticMeetingOpportunityDTO quaddie(MeetingDTO meeting) {
		return sp().getGreyhoundMeetingManagementService().getQuaddieForMeeting(user(), meeting.getId());
	}

	/** Back to the Home perspective (no command leads there), where the logoff is done. */
	static void home() {
		ui(() -> {
			try {
				PlatformUI.getWorkbench().showPerspective("com.ei.hcp.client.perspective.home", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			} catch (WorkbenchException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@After
	public void goHome() {
		home();
	}

	@Test
	public void meetingManagerOpensTheEditorOfEachType() {
		logon("admin", "admin");
		for (String[] m : new String[][] { { "Greyhound", "Sandown Park" }, { "Harness", "Menangle" }, { "Thoroughbred", "Randwick" } }) {
			openManager(TODAY, m[0], m[1]);
			assertEquals(m[0] + " Meeting Management", ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor().getTitle()));
			String shown = message(window());
			assertTrue(shown, shown.contains(m[1] + " - ") && shown.contains("Edit Is Covered"));
			assertEquals(m[0].equals("Greyhound"), shown.contains("Add meeting quaddie"));
		}
		assertEquals("com.ei.hcp.client.perspective.meetingManagement",
				ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId()));
	}

	@Test
	public void isCoveredIsStoredAndShownWhenReopened() {
		logon("admin", "admin");
		String[][] meetings = { { "Greyhound", "Sandown Park" }, { "Harness", "Gloucester Park" }, { "Thoroughbred", "Flemington" } };
		for (String[] m : meetings) {
			for (boolean covered : new boolean[] { true, false }) { // set, then put back
				openManager(TODAY, m[0], m[1]);
				AtomicBoolean done = board("Edit Is Covered");
				Shell dialog = waitShell("Edit Is Covered");
				Button box = ui(() -> find(dialog, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0).get(0));
				assertEquals(!covered, ui(() -> box.getSelection()));
				ui(() -> {
					box.setSelection(covered);
					box.notifyListeners(SWT.Selection, new Event());
				});
				press(dialog, "OK");
				assertTrue(answer("Edit Meeting Coverage", "OK").contains(covered ? " is covered" : " is not covered"));
				done(done);
				assertEquals(covered, meeting(TODAY, m[1], CompetitorType.valueOf(m[0].toUpperCase())).isCoveredScreen());
			}
		}
	}

	@Test
	public void commentsAreCheckedAndAutoGenerated() {
		logon("admin", "admin");
		LocalDate formDay = LocalDate.of(2024, 2, 24);
		openManager(formDay, "Greyhound", "The Meadows");
		AtomicBoolean done = board("Check Meeting Comments");
		String missing = answer("Comments Checker", "OK");
		assertTrue(missing, missing.contains("Runners without a comment") && missing.contains("Race 4 no. 5"));
		done(done);
		done(board("Auto Generate Meeting Comments"));
		done(board("Check Meeting Comments"));
		assertTrue(sp().getGreyhoundMeetingManagementService()
				.validateCommentsForMeeting(user(), meeting(formDay, "The Meadows", CompetitorType.GREYHOUND).getId()).isResultTrue());

		openManager(formDay, "Greyhound", "Sandown Park");
		done(board("Auto Generate Meeting Comments By Race"));
		done(board("Check Meeting Comments"));
		assertTrue(sp().getGreyhoundMeetingManagementService()
				.validateCommentsForMeeting(user(), meeting(formDay, "Sandown Park", CompetitorType.GREYHOUND).getId()).isResultTrue());
		assertFalse("no error shown", ui(() -> Arrays.stream(display().getShells()).anyMatch(s -> "Comments Checker".equals(s.getText()))));
	}

	@Test
	public void quaddieIsAddedEditedAndDeleted() {
		logon("admin", "admin");
		MeetingDTO sandown = meeting(TODAY, "Sandown Park", CompetitorType.GREYHOUND);
		openManager(TODAY, "Greyhound", "Sandown Park");
		AtomicBoolean done = board("Edit Meeting Quaddie");
		assertTrue(answer("Edit Quaddie Overview", "OK").contains("No quaddie was found for meeting Sandown Park"));
		done(done);

		done = board("Add Meeting Quaddie");
		Shell add = waitShell("Add Quaddie");
		ui(() -> {
			List<Text> texts = find(add, Text.class, t -> true);
			texts.get(0).setText("1");
			texts.get(4).setText("Early speed");
		});
		press(add, "Add");
		assertTrue(answer("Manage Greyhound Meetings", "OK").contains("Added Quaddie: Sandown Park R1-R4"));
		done(done);
		assertEquals("Early speed", quaddie(sandown).getOverview());

		done = board("Edit Meeting Quaddie");
		Shell edit = waitShell("Edit Quaddie");
		ui(() -> find(edit, Text.class, t -> t.getText().equals("Early speed")).get(0).setText("Early speed, then wide"));
		press(edit, "Edit");
		answer("Manage Greyhound Meetings", "OK");
		done(done);
		assertEquals("Early speed, then wide", quaddie(sandown).getOverview());

		done = board("Delete Meeting Quaddie");
		answer("Meeting Quaddie Deletion Confirmation", "Yes");
		assertTrue(answer("Manage Greyhound Meetings", "OK").contains("Deleted"));
		done(done);
		assertNull(quaddie(sandown));
	}

	@Test
	public void addQuaddieNeedsFourRacesOfTheMeeting() {
		logon("admin", "admin");
		openManager(TODAY, "Greyhound", "Sandown Park");
		AtomicBoolean done = board("Add Meeting Quaddie");
		Shell add = waitShell("Add Quaddie");
		List<Text> texts = ui(() -> find(add, Text.class, t -> true));
		assertFalse(ui(() -> button(add, "Add").isEnabled()));
		ui(() -> texts.get(0).setText("2"));
		assertEquals(Arrays.asList("2", "3", "4", "5"), ui(() -> texts.subList(0, 4).stream().map(Text::getText).collect(Collectors.toList())));
		assertTrue(ui(() -> button(add, "Add").isEnabled()));
		ui(() -> texts.get(3).setText(""));
		assertFalse("a leg is missing", ui(() -> button(add, "Add").isEnabled()));
		ui(() -> texts.get(3).setText("5"));
		press(add, "Add");
		assertTrue(answer("Manage Greyhound Meetings", "OK").contains("has no race 5"));
		done(done);
		assertNull(quaddie(meeting(TODAY, "Sandown Park", CompetitorType.GREYHOUND)));

		openManager(TODAY, "Greyhound", "Wentworth Park");
		done = board("Add Meeting Quaddie");
		Shell again = waitShell("Add Quaddie");
		ui(() -> find(again, Text.class, t -> true).get(0).setText("1"));
		press(again, "Add");
		assertTrue(answer("Manage Greyhound Meetings", "OK").contains("already has a quaddie"));
		done(done);
	}

	@Test
	public void quaddieGuideIsCreatedPreviewedAndUploaded() {
		logon("admin", "admin");
		MeetingDTO sandown = meeting(TODAY, "Sandown Park", CompetitorType.GREYHOUND);
		openManager(TODAY, "Greyhound", "Sandown Park");
		AtomicBoolean done = board("Create Quaddie GUG");
		assertTrue(answer("Create GUG", "OK").contains("No quaddie exists"));
		done(done);
		sp().getGreyhoundMeetingManagementService().addQuaddieForMeeting(user(), sandown.getId(), 1, 2, 3, 4, "Box 1 early");
		try {
			long id = quaddie(sandown).getId();
			done = board("Upload Quaddie GUG");
			assertTrue(answer("GUG Upload", "OK").contains("Unable to upload exotic GUG for : Sandown Park Quaddie"));
			done(done);

			done(board("Create Quaddie GUG"));
			for (GuideColour colour : GuideColour.values()) {
				assertTrue(sp().getExoticsGuideService().previewGuide(id, colour).length > 0);
				new File("Sandown Park Quaddie-" + colour + ".pdf").delete();
			}
			done(board("Preview Quaddie GUG"));
			for (GuideColour colour : GuideColour.values()) {
				assertTrue(colour + " written", new File("Sandown Park Quaddie-" + colour + ".pdf").length() > 0);
			}
			done(board("Upload Quaddie GUG"));
			String events = MeetingGuideTest.events(4);
			assertTrue(events, events.contains("Uploaded the COLOUR guide of Quaddie: Sandown Park")
					&& events.contains("Uploaded the GREYSCALE guide of Quaddie: Sandown Park"));
		} finally {
			sp().getGreyhoundMeetingManagementService().deleteQuaddieForMeeting(user(), quaddie(sandown).getId());
		}
	}

	@Test
	public void meetingsAndARaceAreDeletedAndGoneFromLaterLists() {
		logon("admin", "admin");
		LocalDate day = LocalDate.of(2023, 7, 1), nextWeek = day.plusDays(7);
		for (String[] m : new String[][] { { "MENP", "1" }, { "MENP", "2" }, { "GLOP", "1" } }) {
			for (LocalDate d : new LocalDate[] { day, nextWeek }) {
				sp().getHarnessImportService().createHarnessMeeting(m[0], date(d));
				sp().getHarnessImportService().createHarnessRace(m[0], date(d), Integer.parseInt(m[1]), 1609, date(d), "Test Pace",
						new HarnessFieldMember[0], false);
			}
		}
		AtomicBoolean done = console("deleteRace");
		answer("Race Deletion", "Yes");
		choose(CHOOSER + ", Race", day, "Harness", "Menangle", "Menangle race 2");
		assertTrue(answer("Race Deletion Confirmation", "Yes").contains("Menangle"));
		done(done);
		MeetingDTO menangle = meeting(day, "Menangle", CompetitorType.HARNESS);
		assertEquals(Arrays.asList(1), sp().getRaceService().getRacesForMeeting(user(), menangle.getId()).stream()
				.map(RaceDTO::getNumber).collect(Collectors.toList()));

		done = console("deleteMeeting");
		answer("Meeting Deletion", "No");
		choose("Date, Competitor Type, Meetings", nextWeek, "Harness", "Menangle", "Gloucester Park");
		done(done);

		done = console("deleteMeeting");
		answer("Meeting Deletion", "Yes");
		Shell range = waitShell("Date Range, Competitor Type");
		assertEquals("the saved type is chosen", "Greyhound", ui(() -> find(range, Combo.class, c -> true).get(0).getText()));
		choose("Date Range, Competitor Type", day, "Harness");
		assertTrue(answer("Meeting Deletion Confirmation", "Yes").contains("from 2023-07-01 to 2023-07-01"));
		done(done);
		assertTrue(sp().getRaceService().getMeetingsInDateRangeByCompetitorType(user(), date(day), date(nextWeek), null).isEmpty());

		for (LocalDate d : new LocalDate[] { day, nextWeek }) {
			done = console("deleteMeeting");
			answer("Meeting Deletion", "No");
			Shell chooser = waitShell("Date, Competitor Type, Meetings");
			setDate(ui(() -> find(chooser, DateTime.class, x -> true).get(0)), d);
			select(ui(() -> find(chooser, Combo.class, c -> true).get(0)), "Harness");
			assertEquals(0, (int) ui(() -> find(chooser, org.eclipse.swt.widgets.List.class, l -> true).get(0).getItemCount()));
			press(chooser, "Cancel");
			done(done);
		}
	}

	/** Double-clicks a cell of the table, types the value into the editor that opens and presses Enter; false if none opens. */
	static boolean edit(Table table, TableItem item, int column, String value) {
		return ui(() -> {
			Rectangle cell = item.getBounds(column);
			Event click = new Event();
			click.x = cell.x + cell.width / 2;
			click.y = cell.y + cell.height / 2;
			click.button = 1;
			click.count = 2;
			table.notifyListeners(SWT.MouseDoubleClick, click);
			List<Text> editor = find(table, Text.class, Text::isVisible);
			if (editor.isEmpty()) return false;
			editor.get(0).setText(value);
			editor.get(0).notifyListeners(SWT.DefaultSelection, new Event());
			return true;
		});
	}

	/** The open report's row of a track and distance. */
	static TableItem row(Shell report, String track, String distance) {
		return ui(() -> Arrays.stream(find(report, Table.class, t -> true).get(0).getItems())
				.filter(i -> i.getText(0).equals(track) && i.getText(2).equals(distance)).findFirst().get());
	}

	static String[] texts(TableItem item) {
		return ui(() -> new String[] { item.getText(3), item.getText(4), item.getText(5), item.getText(6) });
	}

	@Test
	public void tracksAndDistancesAreEditedSavedAndComeBack() {
		logon("admin", "admin");
		String[] changed = { "29.80", "2nd", "5.50", "3" }, before = null;
		for (int round = 0; round < 3; round++) { // edit and save, check and put back, check
			AtomicBoolean done = console("showTrackDistanceReport");
			Shell report = waitShell("Tracks And Distances");
			Table table = ui(() -> find(report, Table.class, t -> true).get(0));
			String[] shown = texts(row(report, "Angle Park", "515"));
			if (round == 0) before = shown;
			assertArrayEquals(round == 1 ? changed : before, shown);
			String[] values = round == 0 ? new String[] { "29.8", "2nd", "5.5", "3" } : before;
			for (int column = 3; round < 2 && column <= 6; column++) {
				assertTrue(edit(table, row(report, "Angle Park", "515"), column, values[column - 3]));
			}
			press(report, round < 2 ? "Save" : "Cancel");
			done(done);
		}
	}

	@Test
	public void onlyValidValuesOfGreyhoundTracksAreTakenAndOnlyFromAdmins() {
		logon("admin", "admin");
		AtomicBoolean done = console("showTrackDistanceReport");
		Shell report = waitShell("Tracks And Distances");
		Table table = ui(() -> find(report, Table.class, t -> true).get(0));
		String[] before = texts(row(report, "Wentworth Park", "520"));
		for (String[] bad : new String[][] { { "6", "9" }, { "6", "two" }, { "3", "fast" } }) {
			assertTrue(edit(table, row(report, "Wentworth Park", "520"), Integer.parseInt(bad[0]), bad[1]));
		}
		assertArrayEquals("distance groups run 1-6, times are numbers", before, texts(row(report, "Wentworth Park", "520")));
		assertFalse("harness distances are read-only", edit(table, row(report, "Menangle", "1609"), 3, "110.00"));
		press(report, "Cancel");
		done(done);

		click(ui(() -> button(window(), "Logout")));
		settle();
		logon("analyst", "analyst");
		done = console("showTrackDistanceReport");
		Shell readOnly = waitShell("Tracks And Distances");
		assertTrue(ui(() -> find(readOnly, Button.class, b -> b.getText().equals("Save")).isEmpty()));
		assertFalse(edit(ui(() -> find(readOnly, Table.class, t -> true).get(0)), row(readOnly, "Wentworth Park", "520"), 3, "1"));
		press(readOnly, "Cancel");
		done(done);
	}
}
