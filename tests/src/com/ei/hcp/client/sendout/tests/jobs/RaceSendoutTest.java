/*
 * Drives the running sendout client through its SWT widgets and checks both the screen and what
 * the server stores. Each test logs on, picks a console button and a date through startDay, and
 * most then open one race editor through sendoutDay, so the navigator rows that open() searches
 * are already filtered. Widget work runs inside ui(...), while clicks that may open a modal dialog
 * are posted with asyncExec, so the test thread can go on to find and answer that dialog. done()
 * and ifAsked() then wait for the busy work to end, and results are read back from the race,
 * sendout and event-log services.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.core.model.CurrentActivity.ActivityType;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.HarnessEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorControl;
import com.ei.hcp.client.sendout.ui.editors.race.HarnessEditorControl;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.services.sendout.ISendoutFieldMember;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;
import org.joda.time.LocalDate;
import org.junit.Test;

/**
 * Jobs 19–24: the sendout day; saving and sending races, feature races, movies, test images and
 * the default page from the race editors' buttons and Sendout menu; the harness pre-sendout.
 * A seed race may have jumped already, and then a send or save asks "Are you sure" first.
 */
public class RaceSendoutTest extends JobTestCase {

	/**
	 * Column indexes of the editor's field table, passed to edit() to pick which cell gets the
	 * double-click.
	 */
	private static final int RATING = GenericRaceEditorControl.COL_RATING, COMMENT = GenericRaceEditorControl.COL_COMMENT;
	/**
	 * Joda date in the default time zone, fixed once when the class loads, so every test in a run
	 * uses the same day.
	 */
	private static final LocalDate TODAY = new LocalDate();

	/**
	 * Looked up afresh on each call, because the active page and its editors change as tests open
	 * and close things.
	 */
	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Logs on as sendout, presses the console button and takes the date in the date dialog. */
	private static void startDay(String console, LocalDate date) {
		// The console buttons are Labels carrying a ConsoleButton as data; the one whose code
		// matches is clicked with a MouseUp.
		logon("sendout", "sendout");
		// Posted asynchronously because the click opens the date dialog, and the test thread has
		// to go on and find that dialog while it is open.
		display().asyncExec(() -> find(window(), Label.class, l -> l.getData() instanceof ConsoleButton
				&& ((ConsoleButton) l.getData()).getCode().equals(console)).get(0).notifyListeners(SWT.MouseUp, new Event()));
		// One-element array as a mutable holder, since the lambdas below can only capture
		// effectively final locals.
		DateTime[] calendar = new DateTime[1];
		// Takes the first DateTime in any visible shell; the assignment inside the condition keeps
		// it for the steps that follow.
		waitFor("the date dialog", () -> (calendar[0] = Arrays.stream(display().getShells()).filter(Shell::isVisible)
				.flatMap(s -> find(s, DateTime.class, d -> true).stream()).findFirst().orElse(null)) != null);
		ui(() -> {
			// SWT months are zero-based and Joda's are one-based, so March (3) is set as 2.
			calendar[0].setDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
			// setDate fires no event, so the dialog's Selection listeners are told by hand to pick
			// up the new date.
			calendar[0].notifyListeners(SWT.Selection, new Event());
		});
		press(ui(() -> calendar[0].getShell()), "OK");
	}

	/** Opens the sendout day with every race of the date in the navigator, and one race. */
	private static GenericRaceEditor sendoutDay(LocalDate date, String race) {
		startDay("openSendout", date);
		// Each viewMenu call flips a check item, so these two calls give the navigator state every
		// sendoutDay test expects: past races shown and covered races shown.
		viewMenu("Hide past races");
		viewMenu("Show Covered");
		return open(race);
	}

	/** Toggles an item of the race navigator's view menu. */
	private static void viewMenu(String item) {
		ui(() -> {
			// A fresh context menu is built from the summary view's MenuManager on every call; the
			// Show event below makes the manager fill in its items.
			Menu menu = ((MenuManager) page().findView("com.ei.hcp.client.sendout.ui.views.summary").getViewSite().getActionBars()
					.getMenuManager()).createContextMenu(window());
			menu.notifyListeners(SWT.Show, new Event());
			// get() throws when no item has this exact text, which fails the test.
			MenuItem entry = Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(item)).findFirst().get();
			// notifyListeners does not change a check item's state, so the selection is flipped
			// first and the Selection handler then reads the new state.
			entry.setSelection(!entry.getSelection());
			entry.notifyListeners(SWT.Selection, new Event());
		});
	}

	private static Stream<TableItem> rows() {
		// Rows of every visible table in the window, the navigator and any editor's field table
		// alike, so callers filter by row data or cell text.
		return find(window(), Table.class, Control::isVisible).stream().flatMap(t -> Arrays.stream(t.getItems()));
	}

	/** The ids of the races the navigator shows. */
	private static List<Long> shown() {
		// Only rows whose data is a RaceWithTZ are races; the ids are sorted so the comparison
		// with today() does not depend on display order.
		return ui(() -> rows().filter(i -> i.getData() instanceof RaceWithTZ).map(i -> ((RaceWithTZ) i.getData()).getRaceId()).sorted()
				.collect(Collectors.toList()));
	}

	/** The ids of today's races on the server that pass the test. */
	private static List<Long> today(Predicate<RaceDTO> test) {
		// Always asks for TODAY at midnight, not for the date a test passed to startDay.
		return Application.getServiceProxy().getRaceService().getRacesForDate(Application.getUser().getLoggedOnUserDto(),
				TODAY.toDateMidnight().toDate()).stream().filter(test).map(RaceDTO::getId).sorted().collect(Collectors.toList());
	}

	/** Double-clicks the race in the navigator, e.g. "SANDOWN PARK, Race 3"; returns its editor. */
	private static GenericRaceEditor open(String race) {
		// The first navigator row whose second column starts with the given text is selected and
		// opened.
		display().asyncExec(() -> rows().filter(i -> i.getData() instanceof RaceWithTZ && i.getText(1).startsWith(race)).findFirst()
				.ifPresent(i -> {
					i.getParent().setSelection(i);
					Event e = new Event();
					e.item = i;
					// A DefaultSelection carrying the item is how a table reports a double-click
					// or Enter on a row, and it is what opens the editor.
					i.getParent().notifyListeners(SWT.DefaultSelection, e);
				}));
		// The editor title drops ", Race": "SANDOWN PARK, Race 3" becomes "SANDOWN PARK 3",
		// matched case-insensitively against a title such as "Sandown Park 3".
		waitFor("the editor of " + race, () -> page().getActiveEditor() instanceof GenericRaceEditor
				&& page().getActiveEditor().getTitle().equalsIgnoreCase(race.replace(", Race", "")));
		return ui(() -> (GenericRaceEditor) page().getActiveEditor());
	}

	/** Edits a cell of the editor's field: double-click, type, Enter; a check box just toggles. */
	private static void edit(String competitor, int column, String value) {
		ui(() -> {
			// The row is the first one in any visible table with a cell exactly equal to the
			// competitor name.
			TableItem item = rows().filter(i -> IntStream.range(0, i.getParent().getColumnCount()).anyMatch(c -> i.getText(c).equals(competitor)))
					.findFirst().get();
			doubleClick(item, column);
			// A null value is for check-box columns, where the double-click alone toggles the box,
			// as with COL_SENDOUT in the readiness test.
			if (value != null) {
				// After the double-click the cell editor is the visible Text inside that table.
				Text text = find(item.getParent(), Text.class, Control::isVisible).get(0);
				text.setText(value);
				// DefaultSelection stands for Enter and commits the typed value to the cell.
				text.notifyListeners(SWT.DefaultSelection, new Event());
			}
		});
	}

	/** Presses an editor button, which acts on mouse down: push(null, "Send 1"), or the n-th child of a group. */
	private static void push(String group, Object label) {
		// With a group, label is an Integer child index of that group, so push("Movies", 5)
		// presses the sixth child of the Movies group.
		Button button = ui(() -> group == null ? find(window(), Button.class, b -> b.isVisible() && label(b.getText()).equals(label)).get(0)
				: (Button) find(window(), Group.class, g -> g.isVisible() && g.getText().equals(group)).get(0).getChildren()[(Integer) label]);
		// MouseDown is posted asynchronously because the handler may open a modal question or
		// warning that the caller must then answer.
		display().asyncExec(() -> button.notifyListeners(SWT.MouseDown, new Event()));
		done();
	}

	/** Waits for the sends and saves, which run under a busy cursor, to finish. */
	private static void done() {
		// ModalContext counts running modal operations; level 0 means no send or save is still in
		// progress.
		settle();
		waitFor("the work to finish", () -> ModalContext.getModalLevel() == 0);
	}

	/** Answers the late-jump question if it was asked. */
	private static void ifAsked(String answer) {
		settle();
		// The shells are read once, and each is checked again for disposal, because one can close
		// while the loop runs.
		for (Shell s : ui(() -> display().getShells())) {
			// Only a visible shell whose title starts with "Are you sure" is answered; when none
			// was asked, nothing is pressed and the wait still follows.
			if (ui(() -> !s.isDisposed() && s.isVisible() && s.getText().startsWith("Are you sure"))) press(s, answer);
		}
		done();
	}

	/** Ctrl+S: the key is bound to the workbench's Save command, which is run. */
	private static void save() {
		// Checks that Ctrl+S is bound to the Save command, then runs that command directly instead
		// of sending key events.
		assertEquals("Ctrl+S", ui(() -> PlatformUI.getWorkbench().getService(IBindingService.class)
				.getBestActiveBindingFormattedFor("org.eclipse.ui.file.save")));
		ui(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null);
			} catch (Exception e) {
				// executeCommand throws checked exceptions, which the lambda may not throw, so
				// they are wrapped.
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Read from the server on every call, so it shows what was stored, not the editor's copy.
	 */
	private static com.ei.hcp.services.sendout.ISendoutRaceDetail stored(GenericRaceEditor editor) {
		return Application.getServiceProxy().getSendoutRaceService().getSendoutRaceDetailById(editor.getRaceId(), false);
	}

	private static ISendoutFieldMember runner(GenericRaceEditor editor, String name) {
		// The first stored field member with this exact name; get() fails the test when there is
		// none.
		return stored(editor).getField().stream().filter(m -> m.getName().equals(name)).findFirst().get();
	}

	/** Waits for the server's event log to hold the text. */
	private static void logged(String text) {
		// Polls only the 20 most recent events, so the message must show up before 20 later events
		// push it out.
		waitFor("'" + text + "' in the event log", () -> Application.getServiceProxy().getEventLogService()
				.getMostRecentLoggingEvents(null, 20, null, null).stream().map(LogEventDTO::getMessage).anyMatch(m -> m.contains(text)));
	}

	private static void status(String message) {
		// Waits for a visible CLabel whose text equals the message exactly.
		waitFor("status " + message, () -> !find(window(), CLabel.class, l -> l.isVisible() && message.equals(l.getText())).isEmpty());
	}

	/** Opens a race of today with its top runner rated 100, so it can be sent. */
	private static GenericRaceEditor ready(String race, String top) {
		GenericRaceEditor editor = sendoutDay(TODAY, race);
		// Without this rating the race is not ready, and send and save bring up a Send Warning
		// instead, as the readiness test shows.
		edit(top, RATING, "100");
		return editor;
	}

	@Test
	public void openSendoutShowsTheDaysCoveredRacesWithSportsAndExotics() {
		startDay("openSendout", TODAY);
		assertEquals("com.ei.hcp.client.perspective.sendout", ui(() -> page().getPerspective().getId()));
		for (String view : new String[] { "summary", "sports.sportsView", "exotics.exoticsView" }) {
			assertTrue(view, ui(() -> page().findView("com.ei.hcp.client.sendout.ui.views." + view) != null));
		}
		// The console button also sets the application's current activity, checked here alongside
		// the perspective and its three views.
		assertEquals(ActivityType.SENDOUT, Application.getCurrentActivity().getActivityType());
		// Only one toggle here, so the navigator is left showing exactly the day's races whose
		// meeting is covered, which must be at least one.
		viewMenu("Hide past races");
		List<Long> covered = today(r -> r.getMeeting().isCoveredScreen());
		assertFalse(covered.isEmpty());
		assertEquals(covered, shown());
	}

	@Test
	public void saveStoresTheSendoutAndReopeningShowsIt() {
		GenericRaceEditor dog = sendoutDay(TODAY, "SANDOWN PARK, Race 3");
		edit("Misty Comet", RATING, "100");
		edit("Shadow Rocket", COMMENT, "Box manager, leads");
		push(null, "SAVE");
		// A seed race may already have jumped; ifAsked answers the question only if it appears.
		ifAsked("Yes, save");
		assertEquals(100, runner(dog, "Misty Comet").getRating().getRating());
		assertEquals("Box manager, leads", runner(dog, "Shadow Rocket").getComment().getComment());
		// Both the save and the publish are written to the event log by that single SAVE press.
		logged("sendout saved the sendout of Sandown Park race 3");
		logged("published Sandown Park race 3");

		// The argument false closes the editors without asking to save, so reopening has to load
		// what the server stored.
		ui(() -> page().closeAllEditors(false));
		open("SANDOWN PARK, Race 3");
		// The runner name is in column 4 of the reopened field table, and its comment cell must
		// still hold the saved text.
		assertTrue(ui(() -> rows().anyMatch(i -> i.getText(4).equals("Shadow Rocket") && i.getText(COMMENT).equals("Box manager, leads"))));

		GenericRaceEditor horse = open("FLEMINGTON, Race 1");
		edit("Silver Dancer", RATING, "100");
		// The horse race is saved through Ctrl+S's command rather than the SAVE button; the stored
		// rating is polled until it changes.
		save();
		waitFor("the horse save", () -> runner(horse, "Silver Dancer").getRating().getRating() == 100);
		assertFalse(ui(() -> horse.isDirty()));
	}

	@Test
	public void tiedRatingsWithNoSectionalTimesAreBrokenByTheLowerBox() {
		GenericRaceEditor editor = sendoutDay(TODAY, "WENTWORTH PARK, Race 4");
		// seeded 74, 74, 75, 90, 73 with no sectional times: box 1 keeps 74, then box 2 keeps 73
		assertEquals(Arrays.asList(74, 73, 75, 90, 72), ui(() -> editor.getSendout().getField().getFullField().stream()
				.map(c -> c.getRating().getRating()).collect(Collectors.toList())));
	}

	@Test
	public void sendsFromButtonsAndMenuCountChannel1AndShuffles() {
		GenericRaceEditor editor = ready("SANDOWN PARK, Race 4", "Swift Rocket");
		// The stored count before the sends; the check at the end compares against it.
		long count = stored(editor).getSendoutCount();
		// Every send logs this prefix followed by the channel, for example "… to Channel 3".
		String sent = "sent race Sandown Park race 4 on " + TODAY + " to ";
		push(null, "Send 1");
		ifAsked("Yes, send");
		logged(sent + "Channel 1: SHORT animation, RATING order 1");
		status("Race successfully sent.");
		menu("Sendout", "Shuffle Channel 2");
		ifAsked("Yes, send");
		logged(sent + "Channel 2 (shuffle)");
		push(null, "Send 3");
		ifAsked("Yes, send");
		logged(sent + "Channel 3");
		menu("Sendout", "Send Test");
		ifAsked("Yes, send");
		logged(sent + "Test");
		// Four sends were made but the stored count rises by only 2.
		assertEquals(count + 2, stored(editor).getSendoutCount());
		// The visible label starting "Sent " must match the editor's own sent status after the
		// sends.
		assertEquals(editor.getSendout().getSentStatus(),
				ui(() -> find(window(), Label.class, l -> l.isVisible() && l.getText().startsWith("Sent ")).get(0).getText()));

		// the Sendout menu names each entry as its button does
		assertEquals(Arrays.asList("Save", "Send Channel 1", "Send Channel 2", "Send Channel 3", "Shuffle Channel 2", "Shuffle Channel 3",
				"Send Test", "Feature Channel 1", "Feature Channel 2", "Feature Channel 3", "Feature Test"), ui(() -> {
					// The Sendout menu of the menu bar is filled when it is shown, hence the Show
					// event before its items are read.
					Menu menu = Arrays.stream(window().getMenuBar().getItems()).filter(i -> i.getText().equals("Sendout")).findFirst().get().getMenu();
					menu.notifyListeners(SWT.Show, new Event());
					return Arrays.stream(menu.getItems()).map(MenuItem::getText).collect(Collectors.toList());
				}));
	}

	@Test
	public void featureRaceSendsFromButtonsAndMenu() {
		GenericRaceEditor editor = ready("SANDOWN PARK, Race 2", "Blazing Rocket");
		// Two feature sends are made below, and the stored count rises by one.
		long count = stored(editor).getSendoutCount();
		push(null, "Feature 1");
		ifAsked("Yes, send");
		logged("sent feature race Sandown Park race 2 on " + TODAY + " to Channel 1");
		menu("Sendout", "Feature Test");
		ifAsked("Yes, send");
		logged("sent feature race Sandown Park race 2 on " + TODAY + " to Test");
		assertEquals(count + 1, stored(editor).getSendoutCount());
	}

	@Test
	public void moviesTestImagesAndTheDefaultPageAreSent() {
		sendoutDay(TODAY, "WENTWORTH PARK, Race 4");
		push("Movies", 5); // Channel 2, movie 1
		logged("sendout sent movie 'VIDEO_PACKAGE_1' to CHANNEL2");
		status("Sent movie 'VIDEO_PACKAGE_1' to channel 'CHANNEL2'");
		push("Test Images", 7);
		logged("sendout sent image 'images/test7.png' to TEST");
		status("Sent image 'images/test7.png' to channel 'TEST'");
		// Default Page is a named button, so no group index is needed, unlike movies and test
		// images.
		push(null, "Default Page");
		logged("sendout sent command DEFAULT_PAGE");
		status("DEFAULT_PAGE command sent");
	}

	@Test
	public void harnessPreSendoutListsTheDaysHarnessRacesAndSavesWithCtrlS() {
		// The harness console button opens the pre-sendout perspective, with no view-menu toggles
		// applied.
		startDay("openHarness", TODAY);
		assertEquals("com.ei.hcp.client.perspective.preSendout", ui(() -> page().getPerspective().getId()));
		// The navigator must list exactly today's harness races, and still list the same races
		// after the save below.
		List<Long> harness = today(r -> r.getType() == CompetitorType.HARNESS);
		assertEquals(harness, shown());

		GenericRaceEditor editor = open("GLOUCESTER PARK, Race 2");
		assertTrue(editor instanceof HarnessEditor);
		// The baseline rating column of the harness editor; editing it marks the editor dirty.
		edit("Highland Spirit", HarnessEditorControl.COL_RATING_BASE, "99");
		assertTrue(ui(() -> editor.isDirty()));
		save();
		// The save is checked by polling the stored baseline rating, after which the dirty flag is
		// cleared.
		waitFor("the save", () -> runner(editor, "Highland Spirit").getBaselineRating().getRating() == 99);
		assertFalse(ui(() -> editor.isDirty()));
		logged("Saved the HARNESS race analysis of Gloucester Park race 2");
		assertEquals(harness, shown());

		ui(() -> page().closeAllEditors(false));
		open("GLOUCESTER PARK, Race 2");
		// After reopening, a visible label starting "2 " shows the prepared order that was saved.
		assertTrue("prepared order", ui(() -> !find(window(), Label.class, l -> l.isVisible() && l.getText().startsWith("2 ")).isEmpty()));
	}

	@Test
	public void saveAndSendAreRefusedUntilTheRaceIsReady() {
		GenericRaceEditor editor = sendoutDay(TODAY, "SANDOWN PARK, Race 1");
		long count = stored(editor).getSendoutCount();
		// Race 1 is not ready at first, so both buttons bring up a Send Warning, dismissed with
		// Ok.
		for (String button : new String[] { "SAVE", "Send 1" }) {
			push(null, button);
			press(waitShell("Send Warning"), "Ok");
		}
		edit("Lucky Comet", RATING, "100");
		// With a null value the double-click only toggles Rapid Storm's sendout box, leaving fewer
		// runners selected.
		edit("Rapid Storm", GenericRaceEditorControl.COL_SENDOUT, null);
		push(null, "SAVE");
		// With too few runners chosen the save is refused; the stored rating stays at 80 and the
		// stored count is unchanged.
		Shell refused = waitShell("Sending not possible");
		assertTrue(ui(() -> !find(refused, Label.class, l -> l.getText().contains("Must have 4 runners selected")).isEmpty()));
		press(refused, "OK");
		assertEquals(80, runner(editor, "Lucky Comet").getRating().getRating());
		assertEquals(count, stored(editor).getSendoutCount());

		// the confidence is kept within 0 to 100
		ui(() -> {
			// The confidence field is found as the visible, empty Text limited to three
			// characters.
			Text confidence = find(window(), Text.class, t -> t.isVisible() && t.getText().isEmpty() && t.getTextLimit() == 3).get(0);
			confidence.setText("150");
			// The value is clamped when the field loses focus, so 150 becomes 100 both on screen
			// and in the sendout.
			confidence.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("100", confidence.getText());
		});
		assertEquals(Integer.valueOf(100), editor.getSendout().getRaceConfidence());
	}

	@Test
	public void aLateSendAsksFirstAndNoKeepsItUnsent() {
		// A past date, so the race has jumped and every send asks "Are you sure" first.
		GenericRaceEditor editor = sendoutDay(new LocalDate(2024, 3, 2), "WENTWORTH PARK, Race 2");
		edit("Rapid Echo", RATING, "100");
		long count = stored(editor).getSendoutCount();
		push(null, "Send 1");
		// "No" sends nothing, so the stored count stays the same.
		press(waitShell("Are you sure you want to send ?"), "No, do not send");
		assertEquals(count, stored(editor).getSendoutCount());
		push(null, "Send 1");
		press(waitShell("Are you sure you want to send ?"), "Yes, send");
		// After "Yes" the send runs in the background, so the count is polled until it rises by
		// one.
		waitFor("the send", () -> stored(editor).getSendoutCount() == count + 1);
	}
}
