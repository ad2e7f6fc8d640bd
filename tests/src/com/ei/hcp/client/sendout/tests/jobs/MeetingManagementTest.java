/*
 * Drives the meeting management console, switchboard and report dialogs of a logged-on client, and
 * checks each outcome through the server's services or through files written to the working
 * directory. post() sends a click asynchronously and returns a flag that is set once the
 * listeners, and any modal dialogs they open, have returned. Meanwhile the test answers those
 * dialogs with waitShell and press, then done() waits on the flag and settles. choose() fills the
 * date, type and meeting chooser, and openManager chains console, choose and done. Guide helpers
 * turn kinds such as GREYSCALE-PDF_LONG-PRICES into the guide service's colour, format and content
 * arguments.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.services.harness.HarnessFieldMember;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Jobs 12-18, 37-40: meeting manager, is covered, comments, quaddie and its guide, deletes, tracks and distances, guides, video sheets. */
public class MeetingManagementTest extends JobTestCase {

	/**
	 * TODAY follows the machine's clock, while FORM_DAY is a fixed day of the seeded form.
	 */
	static final LocalDate TODAY = LocalDate.now(), FORM_DAY = LocalDate.of(2024, 2, 24);
	/**
	 * MULTI is the chooser title with an "s" added; choose() treats a shell with that title as
	 * multi-select and picks items in its List instead of in further combos.
	 */
	static final String CHOOSER = "Date, Competitor Type, Meeting", MULTI = CHOOSER + "s", GH = "Manage Greyhound Meetings";

	static ServiceProxy sp() {
		return Application.getServiceProxy();
	}

	static UserDTO user() {
		return Application.getUser().getLoggedOnUserDto();
	}

	static Date date(LocalDate d) {
		// Converts to a Date at the start of the day in the JVM's default time zone, which is how
		// dates are handed to the service calls below.
		return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Posts the event on the widget as a click does; the flag is set once its listeners (and their dialogs) return. */
	static AtomicBoolean post(Widget w, int type) {
		AtomicBoolean done = new AtomicBoolean();
		// asyncExec returns at once, which keeps the test thread free to answer any modal dialog
		// the listeners open. notifyListeners does not return on the UI thread until those dialogs
		// close, and only then is the flag set.
		display().asyncExec(() -> {
			w.notifyListeners(type, new Event());
			done.set(true);
		});
		return done;
	}

	/** Clicks the Home view's console button with this code. */
	static AtomicBoolean console(String code) {
		// The Home view is shown first so its console buttons can be found; a button is matched by
		// its ConsoleButton code, not by its text.
		showHome();
		return post(ui(() -> find(window(), Label.class, l -> l.getData() instanceof ConsoleButton
				&& code.equals(((ConsoleButton) l.getData()).getCode())).get(0)), SWT.MouseUp);
	}

	/** Clicks the shown switchboard button with this tooltip. */
	static AtomicBoolean board(String tooltip) {
		// Hidden buttons that share the tooltip are skipped.
		return post(ui(() -> find(window(), Button.class, b -> tooltip.equals(b.getToolTipText()) && b.isVisible()).get(0)), SWT.Selection);
	}

	static void done(AtomicBoolean done) {
		waitFor("the task to end", done::get);
		settle();
	}

	/** Presses the button of the dialog with this title; returns the dialog's labels. */
	static String answer(String title, String button) {
		Shell shell = waitShell(title);
		// All labels of the dialog are joined with newlines, so callers can search the message
		// with contains() whichever label holds it. The text is read before press() closes the
		// shell.
		String message = ui(() -> find(shell, Label.class, l -> true).stream().map(Label::getText).collect(Collectors.joining("\n")));
		press(shell, button);
		return message;
	}

	static void select(Combo combo, String item) {
		// A combo gets its items as the chooser reloads, so the item is waited for before its
		// index is taken; indexOf would give -1 for a missing item.
		waitFor(item, () -> Arrays.asList(combo.getItems()).contains(item));
		ui(() -> {
			combo.select(Arrays.asList(combo.getItems()).indexOf(item));
			combo.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	static <T> T first(Shell shell, Class<T> type) {
		return ui(() -> find(shell, type, c -> true).get(0));
	}

	/** Sets the calendar's date; GTK reports the change late, so the chooser's reloads are waited for. */
	static void setDate(DateTime dateTime, LocalDate d) {
		ui(() -> {
			// SWT months are zero-based, so March is passed as 2. The Selection event is sent by
			// hand because setDate fires none.
			dateTime.setDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
			dateTime.notifyListeners(SWT.Selection, new Event());
		});
		// A fixed half-second pause comes before settle(), since the change can arrive after the
		// event queue first empties.
		sleep(500);
		settle();
	}

	/** Fills the chooser: its calendars, the type, then the meeting(s) (and race) by label; presses OK. */
	static void choose(String title, LocalDate date, String type, String... items) {
		Shell shell = waitShell(title);
		// Every DateTime of the chooser gets the same date, so a range dialog's start and end both
		// become that day.
		ui(() -> find(shell, DateTime.class, d -> true)).forEach(d -> setDate(d, date));
		List<Combo> combos = ui(() -> find(shell, Combo.class, c -> true));
		select(combos.get(0), type);
		// In the single chooser, items[i] goes to combo i+1 (meeting, then race). In the MULTI
		// chooser each item is selected in the one List, so several meetings end up chosen.
		for (int i = 0; i < items.length; i++) {
			if (title.equals(MULTI)) {
				String item = items[i];
				ui(() -> {
					org.eclipse.swt.widgets.List list = find(shell, org.eclipse.swt.widgets.List.class, l -> true).get(0);
					list.select(list.indexOf(item));
					list.notifyListeners(SWT.Selection, new Event());
				});
			} else {
				select(combos.get(i + 1), items[i]);
			}
		}
		// Waits until OK enables, since the chooser's reloads may still be running after the last
		// selection.
		waitFor("OK enabled", () -> button(shell, "OK").isEnabled());
		press(shell, "OK");
	}

	static void openManager(LocalDate date, String type, String track) {
		AtomicBoolean done = console("openMeetingManager");
		choose(CHOOSER, date, type, track);
		done(done);
	}

	static MeetingDTO meeting(LocalDate date, String track, CompetitorType type) {
		// Gives null when no meeting of that track and competitor type exists on the date.
		return sp().getRaceService().getMeetingsForDate(user(), date(date)).stream()
				.filter(m -> track.equals(m.getDescription()) && m.getCompetitorType() == type).findFirst().orElse(null);
	}

	static ExoticMeetingOpportunityDTO quaddie(MeetingDTO meeting) {
		return sp().getGreyhoundMeetingManagementService().getQuaddieForMeeting(user(), meeting.getId());
	}

	@Test
	public void meetingManagerOpensTheEditorOfEachType() {
		logon("admin", "admin");
		for (String[] m : new String[][] { { "Greyhound", "Sandown Park" }, { "Harness", "Menangle" }, { "Thoroughbred", "Randwick" } }) {
			openManager(TODAY, m[0], m[1]);
			assertEquals(m[0] + " Meeting Management", ui(() -> page().getActiveEditor().getTitle()));
			assertEquals("com.ei.hcp.client.perspective.meetingManagement", ui(() -> page().getPerspective().getId()));
			String shown = ui(() -> find(window(), Label.class, Label::isVisible).stream().map(Label::getText).collect(Collectors.joining("|")));
			assertTrue(shown, shown.contains(m[1] + " - ") && shown.contains("Edit Is Covered"));
			// Only the greyhound editor offers Add meeting quaddie; the harness and thoroughbred
			// editors must not show it.
			assertEquals(m[0].equals("Greyhound"), shown.contains("Add meeting quaddie"));
		}
	}

	@Test
	public void isCoveredIsStoredAndShownWhenReopened() {
		logon("admin", "admin");
		for (String[] m : new String[][] { { "Greyhound", "Sandown Park" }, { "Harness", "Gloucester Park" }, { "Thoroughbred", "Flemington" } }) {
			// Each meeting is ticked and then unticked, so the loop ends on the seeded value, and
			// the box shown on entry is always the opposite of the value about to be set.
			for (boolean covered : new boolean[] { true, false }) { // set, then put back
				openManager(TODAY, m[0], m[1]);
				AtomicBoolean done = board("Edit Is Covered");
				Shell dialog = waitShell("Edit Is Covered");
				Button box = first(dialog, Button.class);
				assertEquals(!covered, ui(() -> box.getSelection()));
				ui(() -> {
					box.setSelection(covered);
					box.notifyListeners(SWT.Selection, new Event());
				});
				press(dialog, "OK");
				assertTrue(answer("Edit Meeting Coverage", "OK").contains(covered ? " is covered" : " is not covered"));
				done(done);
				// valueOf maps the upper-cased type name, such as GREYHOUND, onto the enum used to
				// find the stored meeting.
				assertEquals(covered, meeting(TODAY, m[1], CompetitorType.valueOf(m[0].toUpperCase())).isCoveredScreen());
			}
		}
	}

	@Test
	public void commentsAreCheckedAndAutoGenerated() {
		logon("admin", "admin");
		for (String track : new String[] { "The Meadows", "Sandown Park" }) {
			openManager(FORM_DAY, "Greyhound", track);
			AtomicBoolean done = board("Check Meeting Comments");
			String missing = answer("Comments Checker", "OK");
			// Both meetings start with runners lacking comments, including race 4 no. 5. Sandown
			// Park is then generated race by race and The Meadows for the whole meeting, after
			// which the server's validation must pass.
			assertTrue(missing, missing.contains("Runners without a comment at " + track) && missing.contains("Race 4 no. 5"));
			done(done);
			done(board(track.equals("Sandown Park") ? "Auto Generate Meeting Comments By Race" : "Auto Generate Meeting Comments"));
			done(board("Check Meeting Comments"));
			assertTrue(sp().getGreyhoundMeetingManagementService().validateCommentsForMeeting(user(),
					meeting(FORM_DAY, track, CompetitorType.GREYHOUND).getId()).isResultTrue());
		}
	}

	@Test
	public void quaddieIsAddedEditedAndDeleted() {
		logon("admin", "admin");
		MeetingDTO sandown = meeting(TODAY, "Sandown Park", CompetitorType.GREYHOUND);
		openManager(TODAY, "Greyhound", "Sandown Park");
		AtomicBoolean done = board("Add Meeting Quaddie");
		Shell add = waitShell("Add Quaddie");
		ui(() -> {
			List<Text> texts = find(add, Text.class, t -> true);
			// The first Text is leg 1; setting it to 1 fills the other legs, giving R1-R4 as the
			// message checks. The fifth Text holds the overview.
			texts.get(0).setText("1");
			texts.get(4).setText("Early speed");
		});
		press(add, "Add");
		assertTrue(answer(GH, "OK").contains("Added Quaddie: Sandown Park R1-R4"));
		done(done);
		assertEquals("Early speed", quaddie(sandown).getOverview());

		done = board("Edit Meeting Quaddie");
		Shell edit = waitShell("Edit Quaddie");
		ui(() -> first(edit, Text.class).setText("Early speed, then wide"));
		press(edit, "Edit");
		answer(GH, "OK");
		done(done);
		assertEquals("Early speed, then wide", quaddie(sandown).getOverview());

		done = board("Delete Meeting Quaddie");
		answer("Meeting Quaddie Deletion Confirmation", "Yes");
		answer(GH, "OK");
		done(done);
		// Once deleted, the server has no quaddie, and Edit answers with a message dialog instead
		// of its edit dialog.
		assertNull(quaddie(sandown));
		done = board("Edit Meeting Quaddie");
		assertTrue(answer("Edit Quaddie Overview", "OK").contains("No quaddie was found for meeting Sandown Park"));
		done(done);
	}

	@Test
	public void aQuaddieNeedsFourRacesOfTheMeetingAndOnlyOneIsAllowed() {
		logon("admin", "admin");
		for (String track : new String[] { "Sandown Park", "Wentworth Park" }) {
			openManager(TODAY, "Greyhound", track);
			AtomicBoolean done = board("Add Meeting Quaddie");
			Shell add = waitShell("Add Quaddie");
			List<Text> legs = ui(() -> find(add, Text.class, t -> true).subList(0, 4));
			ui(() -> legs.get(0).setText("2"));
			// Typing the first leg fills the next three in sequence, so 2 gives 2, 3, 4, 5.
			assertEquals("2345", ui(() -> legs.stream().map(Text::getText).collect(Collectors.joining())));
			ui(() -> legs.get(3).setText(""));
			// Clearing one leg disables Add. The leg is refilled with 5 so the server decides the
			// outcome: Sandown Park has no race 5, and Wentworth Park already has a quaddie.
			assertFalse("Add needs four legs", ui(() -> button(add, "Add").isEnabled()));
			ui(() -> legs.get(3).setText("5"));
			press(add, "Add");
			assertTrue(answer(GH, "OK").contains(track.equals("Sandown Park") ? "has no race 5" : "already has a quaddie"));
			done(done);
		}
		// Neither refused add may leave a quaddie at Sandown Park.
		assertNull(quaddie(meeting(TODAY, "Sandown Park", CompetitorType.GREYHOUND)));
	}

	@Test
	public void quaddieGuideIsCreatedPreviewedAndUploaded() {
		logon("admin", "admin");
		MeetingDTO sandown = meeting(TODAY, "Sandown Park", CompetitorType.GREYHOUND);
		openManager(TODAY, "Greyhound", "Sandown Park");
		AtomicBoolean done = board("Create Quaddie GUG");
		assertTrue(answer("Create GUG", "OK").contains("No quaddie exists"));
		done(done);
		// The quaddie is added straight through the service, and the finally block deletes it so
		// that later tests find none.
		sp().getGreyhoundMeetingManagementService().addQuaddieForMeeting(user(), sandown.getId(), 1, 2, 3, 4, "Box 1 early");
		try {
			done = board("Upload Quaddie GUG");
			assertTrue(answer("GUG Upload", "OK").contains("Unable to upload exotic GUG for : Sandown Park Quaddie"));
			done(done);
			// Old PDFs are removed first, so the length checks pass only on files this run wrote,
			// one per GuideColour.
			for (GuideColour colour : GuideColour.values()) new File("Sandown Park Quaddie-" + colour + ".pdf").delete();
			done(board("Create Quaddie GUG"));
			done(board("Preview Quaddie GUG"));
			for (GuideColour colour : GuideColour.values()) {
				assertTrue(colour + " written", new File("Sandown Park Quaddie-" + colour + ".pdf").length() > 0);
			}
			done(board("Upload Quaddie GUG"));
			// events(20) joins the 20 newest messages, so both upload messages must be among them.
			String events = events(20);
			assertTrue(events, events.contains("Uploaded the COLOUR guide of Quaddie: Sandown Park")
					&& events.contains("Uploaded the GREYSCALE guide of Quaddie: Sandown Park"));
		} finally {
			sp().getGreyhoundMeetingManagementService().deleteQuaddieForMeeting(user(), quaddie(sandown).getId());
		}
	}

	@Test
	public void meetingsAndARaceAreDeletedAndGoneFromLaterLists() {
		logon("admin", "admin");
		// Both days lie outside the seeded days, so the deletes here touch only these meetings.
		// Each day gets three races: 1 and 2 under MENP, and 1 under GLOP.
		LocalDate day = LocalDate.of(2023, 7, 1), nextWeek = day.plusDays(7); // only this test's harness meetings
		for (String[] m : new String[][] { { "MENP", "1" }, { "MENP", "2" }, { "GLOP", "1" } }) {
			for (LocalDate d : new LocalDate[] { day, nextWeek }) {
				sp().getHarnessImportService().createHarnessMeeting(m[0], date(d));
				sp().getHarnessImportService().createHarnessRace(m[0], date(d), Integer.parseInt(m[1]), 1609, date(d), "Pace",
						new HarnessFieldMember[0], false);
			}
		}
		AtomicBoolean done = console("deleteRace");
		// Yes leads to the chooser with an extra race combo, which takes the race label after the
		// meeting.
		answer("Race Deletion", "Yes");
		choose(CHOOSER + ", Race", day, "Harness", "Menangle", "Menangle race 2");
		answer("Race Deletion Confirmation", "Yes");
		done(done);
		// Only race 1 is left at Menangle on the first day.
		assertEquals(Arrays.asList(1), sp().getRaceService().getRacesForMeeting(user(), meeting(day, "Menangle", CompetitorType.HARNESS)
				.getId()).stream().map(RaceDTO::getNumber).collect(Collectors.toList()));

		done = console("deleteMeeting");
		// No opens the multi chooser for single meetings, while Yes opens the date range dialog
		// instead.
		answer("Meeting Deletion", "No");
		choose(MULTI, nextWeek, "Harness", "Menangle", "Gloucester Park");
		done(done);
		done = console("deleteMeeting");
		answer("Meeting Deletion", "Yes");
		Shell range = waitShell("Date Range, Competitor Type");
		// The range dialog opens on Greyhound, the type it last saved, before choose() switches it
		// to Harness.
		assertEquals("the saved type", "Greyhound", ui(() -> first(range, Combo.class).getText()));
		choose("Date Range, Competitor Type", day, "Harness");
		// Both calendars get the same day, so the confirmation names a one-day range. The empty
		// check afterwards spans both days because the next week's meetings were already deleted
		// through the multi chooser.
		assertTrue(answer("Meeting Deletion Confirmation", "Yes").contains("from 2023-07-01 to 2023-07-01"));
		done(done);
		assertTrue(sp().getRaceService().getMeetingsInDateRangeByCompetitorType(user(), date(day), date(nextWeek), null).isEmpty());

		// closing the range dialog backs out: no confirmation follows, so nothing can be deleted
		done = console("deleteMeeting");
		answer("Meeting Deletion", "Yes");
		Shell closed = waitShell("Date Range, Competitor Type");
		ui(() -> closed.notifyListeners(SWT.Close, new Event()));
		done(done);

		done = console("deleteMeeting");
		answer("Meeting Deletion", "No");
		Shell chooser = waitShell(MULTI);
		// The chooser is filled by hand rather than with choose(): nothing is left to pick, so the
		// list count is read and the chooser cancelled.
		setDate(first(chooser, DateTime.class), day);
		select(first(chooser, Combo.class), "Harness");
		assertEquals("gone from the list", 0, (int) ui(() -> first(chooser, org.eclipse.swt.widgets.List.class).getItemCount()));
		press(chooser, "Cancel");
		done(done);
	}

	/** Double-clicks a cell, types the value into the editor that opens and presses Enter; false when none opens. */
	static boolean edit(Shell report, String track, String distance, int column, String value) {
		return ui(() -> {
			TableItem item = row(report, track, distance);
			Table table = item.getParent();
			// The whole edit runs in one ui block. doubleClick opens the cell editor, the first
			// visible Text of the table is taken as that editor, and DefaultSelection is the event
			// Enter sends to commit the value.
			doubleClick(item, column);
			List<Text> editor = find(table, Text.class, Text::isVisible);
			// No visible editor means the cell cannot be edited, for this user or this column, and
			// callers assert that as false.
			if (editor.isEmpty()) return false;
			editor.get(0).setText(value);
			editor.get(0).notifyListeners(SWT.DefaultSelection, new Event());
			return true;
		});
	}

	static TableItem row(Shell report, String track, String distance) {
		// A row is matched by track in column 0 and distance in column 2; get() throws when none
		// matches.
		return ui(() -> Arrays.stream(first(report, Table.class).getItems()).filter(i -> i.getText(0).equals(track) && i.getText(2).equals(distance))
				.findFirst().get());
	}

	/** Par time, sectional marker, sectional par time, distance group. */
	static String[] shown(Shell report, String track, String distance) {
		TableItem i = row(report, track, distance);
		return ui(() -> new String[] { i.getText(3), i.getText(4), i.getText(5), i.getText(6) });
	}

	@Test
	public void tracksAndDistancesAreEditedSavedAndComeBack() {
		logon("admin", "admin");
		String[] before = null;
		// Round 0 enters new values and saves, round 1 checks them and saves the originals back,
		// and round 2 only checks and cancels.
		for (int round = 0; round < 3; round++) { // edit and save, check and put back, check
			AtomicBoolean done = console("showTrackDistanceReport");
			Shell report = waitShell("Tracks And Distances");
			String[] shown = shown(report, "Angle Park", "515");
			// The first round's values are kept so they can be typed back and compared against in
			// later rounds.
			before = round == 0 ? shown : before;
			assertArrayEquals(round == 1 ? new String[] { "29.80", "2nd", "5.50", "3" } : before, shown);
			// Typed values differ from how they are shown: 2980 comes back as 29.80 and 5.5 as
			// 5.50, as round 1 asserts.
			String[] values = round == 0 ? new String[] { "2980", "2nd", "5.5", "3" } : before;
			// round < 2 in the loop guard skips editing in the last round; columns 3 to 6 take
			// values[0] to values[3].
			for (int column = 3; round < 2 && column <= 6; column++) {
				assertTrue(edit(report, "Angle Park", "515", column, values[column - 3]));
			}
			press(report, round < 2 ? "Save" : "Cancel");
			done(done);
		}
	}

	@Test
	public void onlyValidValuesOfGreyhoundTracksAreTakenAndOnlyFromAdmins() {
		for (String who : new String[] { "admin", "analyst" }) {
			logon(who, who);
			AtomicBoolean done = console("showTrackDistanceReport");
			Shell report = waitShell("Tracks And Distances");
			String[] before = shown(report, "Wentworth Park", "520");
			boolean admin = who.equals("admin");
			// Only admins get a Save button, and for the analyst every edit below must fail to
			// open.
			assertEquals(admin, ui(() -> !find(report, Button.class, b -> b.getText().equals("Save")).isEmpty()));
			// Each pair is a column and a value: group 9 lies outside 1 to 6, and words in the
			// group or par time column are not numbers. An admin's editor opens, but none of the
			// values may be kept.
			for (String[] bad : new String[][] { { "6", "9" }, { "6", "two" }, { "3", "fast" } }) {
				assertEquals(admin, edit(report, "Wentworth Park", "520", Integer.parseInt(bad[0]), bad[1]));
			}
			assertArrayEquals("groups run 1-6, times are numbers", before, shown(report, "Wentworth Park", "520"));
			assertFalse("harness distances are read-only", edit(report, "Menangle", "1609", 3, "110.00"));
			RacingFormTest.check(ui(() -> button(report, "Greyhound")), false);
			assertTrue("unticked types are hidden", ui(() -> Arrays.stream(first(report, Table.class).getItems()).noneMatch(i -> i.getText(0).equals("Wentworth Park"))));
			press(report, "Cancel");
			done(done);
			// Logs out so the loop's next logon can run as the other user.
			click(ui(() -> button(window(), "Logout")));
			settle();
		}
	}

	/**
	 * A kind is COLOUR or GREYSCALE, then a format, with an optional -PRICES content; guide()
	 * splits it on "-".
	 */
	static final String[] KINDS = { "COLOUR-PDF_SHORT", "COLOUR-PDF_LONG", "GREYSCALE-PDF_SHORT", "GREYSCALE-PDF_LONG", "GREYSCALE-PDF_LONG-PRICES" };

	/** The last n messages of the server's event log. */
	static String events(int n) {
		// Messages are joined with newlines so callers can search them as one string or split them
		// back.
		return sp().getEventLogService().getMostRecentLoggingEvents(user(), n, null, null).stream().map(LogEventDTO::getMessage)
				.collect(Collectors.joining("\n"));
	}

	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			// A missing or unreadable file reads as empty, so a startsWith("%PDF") check fails
			// instead of throwing, and polling on the log file can keep going.
			return "";
		}
	}

	/** Generates, or gets, a meeting's guide of a kind such as GREYSCALE-PDF_LONG-PRICES. */
	static byte[] guide(long meetingId, String kind, boolean generate) {
		String[] k = kind.split("-");
		// Only a third part selects PRICES: GREYSCALE-PDF_LONG-PRICES gives GREYSCALE, PDF_LONG
		// and PRICES, while COLOUR-PDF_SHORT passes null content.
		GuideContent content = k.length > 2 ? GuideContent.PRICES : null;
		if (generate) sp().getGuideService().generateGuideForMeeting(meetingId, GuideColour.valueOf(k[0]), GuideFormat.valueOf(k[1]), content, "admin");
		return sp().getGuideService().getGuideForMeeting(meetingId, GuideColour.valueOf(k[0]), GuideFormat.valueOf(k[1]), content);
	}

	/** The file written for a meeting, e.g. 20240302-WENT-guide-COLOUR-PDF_LONG.pdf. */
	static File file(String track, String kind) {
		// Today's date without dashes comes first, then the track code and kind:
		// file("SAND-video-sheet", "PDF_LONG") names yyyymmdd-SAND-video-sheet-PDF_LONG.pdf in the
		// working directory.
		return new File(TODAY.toString().replace("-", "") + "-" + track + "-" + kind + ".pdf").getAbsoluteFile();
	}

	@Test
	public void guidesAreGeneratedForSeveralMeetings() {
		logon("admin", "admin");
		AtomicBoolean done = console("generateGuide");
		Shell chooser = waitShell(MULTI);
		// Before choose() sets anything, the list already holds today's greyhound meetings; they
		// are sorted because the order shown is not checked.
		assertEquals("the preset type's meetings", Arrays.asList("Sandown Park", "Wentworth Park"),
				ui(() -> Arrays.stream(first(chooser, org.eclipse.swt.widgets.List.class).getItems()).sorted().collect(Collectors.toList())));
		choose(MULTI, TODAY, "Greyhound", "Sandown Park", "Wentworth Park");
		done(done);
		for (String track : new String[] { "Sandown Park", "Wentworth Park" }) {
			MeetingDTO meeting = meeting(TODAY, track, CompetitorType.GREYHOUND);
			for (String kind : KINDS) {
				String guide = new String(guide(meeting.getId(), kind, false));
				// Every kind is fetched without regenerating, so the console run must have
				// produced all five; only the PRICES kind may contain a dollar sign.
				assertTrue(track + kind, guide.startsWith("%PDF") && guide.contains("$") == kind.endsWith("PRICES"));
			}
		}
	}

	@Test
	public void aMeetingsGuidesAreShown() {
		logon("admin", "admin");
		long went = meeting(TODAY, "Wentworth Park", CompetitorType.GREYHOUND).getId();
		for (String kind : KINDS) {
			// Guides are generated through the service and stale local copies deleted, so the Show
			// command passes only by writing fresh files.
			guide(went, kind, true);
			file("WENT-guide", kind).delete();
		}
		AtomicBoolean done = console("showGuide");
		choose(CHOOSER, TODAY, "Greyhound", "Wentworth Park");
		done(done);
		for (String kind : KINDS) {
			assertTrue(kind, read(file("WENT-guide", kind)).startsWith("%PDF"));
		}
	}

	@Test
	public void guidesAreUploaded() {
		logon("admin", "admin");
		AtomicBoolean done = console("uploadGuide");
		choose(MULTI, TODAY, "Greyhound", "Sandown Park", "Wentworth Park");
		done(done);
		List<String> events = Arrays.asList(events(20).split("\n"));
		for (String track : new String[] { "Sandown Park", "Wentworth Park" }) {
			// Only the first four kinds are looked for among the upload messages. Each kind's
			// dashes become spaces in the message, for example COLOUR PDF_SHORT.
			for (String kind : Arrays.copyOf(KINDS, 4)) {
				assertTrue(track + kind, events.stream().anyMatch(e -> e.startsWith("Uploaded guide " + track) && e.endsWith(kind.replace("-", " ") + " for admin")));
			}
		}
	}

	@Test
	public void missingGuidesAreReported() {
		logon("admin", "admin");
		AtomicBoolean done = console("showGuide");
		choose(CHOOSER, FORM_DAY, "Greyhound", "Sandown Park");
		String shown = answer("Show GUG", "OK");
		// FORM_DAY's Sandown Park meeting has no guides, so Show lists every kind it failed to
		// fetch, and Upload is refused.
		assertTrue(shown, shown.contains("Unable to fetch file for Sandown Park COLOUR PDF_SHORT") && shown.contains("PDF_LONG PRICES"));
		done(done);
		done = console("uploadGuide");
		choose(MULTI, FORM_DAY, "Greyhound", "Sandown Park");
		assertTrue(answer("GUG Upload", "OK").contains("Unable to upload meeting GUG for : Sandown Park"));
		done(done);
	}

	/** The sheets are opened as on Windows, which the program was made for, by the rundll32 stand-in. */
	@Test
	public void videoSheetsAreWrittenAndOpened() throws Exception {
		logon("admin", "admin");
		File opened = new File("opened-files.log");
		// Counts the lines already in the log. split with -1 keeps the trailing empty piece, so a
		// file of n newline-ended lines gives n, and an absent file reads as "" and gives 0.
		int before = read(opened).split("\n", -1).length - 1;
		new ProcessBuilder("true").start().waitFor(); // the JDK reads os.name when it first starts a process
		String os = System.getProperty("os.name");
		// os.name is changed only after that first process has started, and finally restores it
		// even when choose() fails.
		System.setProperty("os.name", "Windows 10");
		try {
			AtomicBoolean done = console("generateVideoSheet");
			choose(CHOOSER, TODAY, "Greyhound", "Sandown Park");
			done(done);
		} finally {
			System.setProperty("os.name", os);
		}
		List<String> sheets = new ArrayList<>();
		for (String format : new String[] { "PDF_SHORT", "PDF_LONG" }) {
			File sheet = file("SAND-video-sheet", format);
			assertTrue(read(sheet).startsWith("%PDF"));
			sheets.add(sheet.getPath());
		}
		// Two new lines are awaited, one per format, and they must be the sheet paths in PDF_SHORT
		// then PDF_LONG order.
		waitFor("the viewer stand-in", () -> read(opened).split("\n", -1).length - 1 == before + 2);
		List<String> lines = Files.readAllLines(opened.toPath());
		assertEquals(sheets, lines.subList(before, lines.size()));
	}
}
