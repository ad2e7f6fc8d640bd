/*
 * Tests the racing-form side of the client: a meeting's form analysis, Next and Prev saving, auto
 * comments, the competitor form view, and the navigator's filters and form cache. Each test logs
 * on as admin and usually goes through openAnalysis, which clicks a console button, fills the
 * untitled or titled chooser with fill(), and waits for the first race's editor. Widgets are found
 * by the label before them (next), by column title (table, column, cells) or by menu text (popup),
 * and events the real controls would send are fired by hand. Stored state is read back through the
 * service proxy and compared with the grid.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor;
import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.core.model.CurrentActivity.ActivityType;
import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Jobs 2-6: a meeting's form analysis, auto comments, the form view, the navigator filters and form cache. */
public class RacingFormTest extends JobTestCase {

	/**
	 * java.time date, unlike RaceSendoutTest's Joda one; fixed once for every test of the run.
	 */
	static final LocalDate TODAY = LocalDate.now();

	static ServiceProxy sp() {
		return Application.getServiceProxy();
	}

	static UserDTO user() {
		return Application.getUser().getLoggedOnUserDto();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/**
	 * Posted asynchronously so that a handler which opens a dialog cannot hold the test thread.
	 */
	static void post(Widget widget, int type) {
		display().asyncExec(() -> widget.notifyListeners(type, new Event()));
	}

	/** Clicks the Home view's console button with this code. */
	static void console(String code) {
		// The button is found on the UI thread, then the MouseUp is posted, since the click opens
		// a chooser.
		post(ui(() -> find(window(), Label.class, l -> l.getData() instanceof ConsoleButton
				&& code.equals(((ConsoleButton) l.getData()).getCode())).get(0)), SWT.MouseUp);
	}

	/** The open dialog with a calendar (the choosers have no title). */
	static Shell chooser() {
		Shell[] shell = new Shell[1];
		// The match is stored by the assignment inside anyMatch, which is evaluated last and
		// always true, so it runs only for the shell that passed every other test.
		waitFor("a chooser", () -> Arrays.stream(display().getShells()).anyMatch(s -> s != window() && s.isVisible()
				&& !find(s, DateTime.class, d -> true).isEmpty() && (shell[0] = s) != null));
		return shell[0];
	}

	/** Sets the calendars to the dates, chooses the combo items in order. */
	static void fill(Shell shell, LocalDate[] dates, String... items) {
		List<DateTime> calendars = ui(() -> find(shell, DateTime.class, d -> true));
		// dates needs at least one entry per calendar found, in the order find returns them, or
		// indexing fails.
		for (int i = 0; i < calendars.size(); i++) {
			DateTime calendar = calendars.get(i);
			LocalDate d = dates[i];
			ui(() -> {
				// The DateTime month is zero-based, while getMonthValue is one-based.
				calendar.setDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
				calendar.notifyListeners(SWT.Selection, new Event());
			});
		}
		List<Combo> combos = ui(() -> find(shell, Combo.class, c -> true));
		// Combo items are matched to combos by position, for example "Greyhound" to the first and
		// the meeting to the second.
		for (int i = 0; i < items.length; i++) {
			Combo combo = combos.get(i);
			String item = items[i];
			// Waits for the item to be listed, since a combo's items may arrive only after an
			// earlier choice.
			waitFor(item, () -> combo.indexOf(item) >= 0);
			ui(() -> {
				combo.select(combo.indexOf(item));
				combo.notifyListeners(SWT.Selection, new Event());
			});
			// Settles after each choice, so the next combo can refill before it is used.
			settle();
		}
	}

	/** Chooses the day's greyhound meeting in the date, type and meeting chooser. */
	static void choose(LocalDate date, String meeting) {
		Shell shell = waitShell("Date, Competitor Type, Meeting");
		fill(shell, new LocalDate[] { date }, "Greyhound", meeting);
		press(shell, "OK");
	}

	static void waitEditor(String title) {
		waitFor("editor " + title, () -> page().getActiveEditor() != null && title.equals(page().getActiveEditor().getTitle()));
		settle();
	}

	/** The visible table with a column of this title; the navigator's has two untitled ones. */
	static Table table(String column) {
		// A null column selects the navigator, whose table hides its header and has exactly two
		// columns.
		return ui(() -> find(window(), Table.class, t -> t.isVisible() && (column == null ? !t.getHeaderVisible() && t.getColumnCount() == 2
				: Arrays.stream(t.getColumns()).anyMatch(c -> c.getText().equals(column)))).get(0));
	}

	static int column(Table table, String title) {
		// -1 when no column has this title.
		return Arrays.stream(table.getColumns()).map(c -> c.getText()).collect(Collectors.toList()).indexOf(title);
	}

	static List<String> cells(Table table, String column) {
		// For the navigator (null column) the race text is column 1.
		return ui(() -> Arrays.stream(table.getItems()).map(i -> i.getText(column == null ? 1 : column(table, column)))
				.collect(Collectors.toList()));
	}

	/** The navigator's races. */
	static List<String> races() {
		return cells(table(null), null);
	}

	/** Double-clicks the cell, types the value into its editor and presses Enter. */
	static void edit(Table table, int row, String column, String value) {
		Text editor = ui(() -> {
			// The cell is scrolled into view before the double-click, so the cell editor opens on
			// it.
			table.showColumn(table.getColumn(column(table, column)));
			table.showItem(table.getItem(row));
			doubleClick(table.getItem(row), column(table, column));
			Text text = find(table, Text.class, t -> t.isVisible()).get(0);
			text.setText(value);
			return text;
		});
		// Enter is posted after ui returns, because committing may open a warning, as a SecT below
		// par does.
		post(editor, SWT.DefaultSelection);
		settle();
	}

	static void select(Table table, int row) {
		ui(() -> {
			// setSelection fires no event, so Selection is sent by hand and the form view follows
			// the row.
			table.setSelection(row);
			table.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	/** The control after the label with this text (in the label's composite, else the next one). */
	@SuppressWarnings("unchecked")
	static <T extends Control> T next(Control root, String label, Class<T> type) {
		return ui(() -> {
			// The first visible Label whose trimmed text equals the given text.
			Label l = find(root, Label.class, x -> x.isVisible() && x.getText().trim().equals(label)).get(0);
			List<Control> siblings = Arrays.asList(l.getParent().getChildren());
			// First the later siblings of the label, taking the first of the wanted type.
			for (Control c : siblings.subList(siblings.indexOf(l) + 1, siblings.size())) {
				if (type.isInstance(c)) return (T) c;
			}
			List<Control> composites = Arrays.asList(l.getParent().getParent().getChildren());
			// Otherwise the first control of that type in the composite that follows the label's
			// parent.
			return (T) find(composites.get(composites.indexOf(l.getParent()) + 1), type, x -> true).get(0);
		});
	}

	/** Types into the text and leaves it. */
	static void type(Text text, String value) {
		ui(() -> {
			text.setText(value);
			// FocusOut is what makes fields apply their rules, such as clamping the confidence.
			text.notifyListeners(SWT.FocusOut, new Event());
		});
	}

	static void check(Button box, boolean on) {
		ui(() -> {
			box.setSelection(on);
			box.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	/** Runs what opens a pop-up menu, then chooses the item (a check item flips). */
	static void popup(Runnable open, String item) {
		Menu[] shown = new Menu[1];
		// A display filter sees every Show event; it records the last Menu shown.
		Listener listener = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		ui(() -> display().addFilter(SWT.Show, listener));
		// The opener is posted, so this thread can wait for the menu to appear and fill.
		display().asyncExec(open);
		waitFor("the menu", () -> shown[0] != null && shown[0].getItemCount() > 0);
		ui(() -> {
			// The filter is removed before choosing, so later menus do not replace the recorded
			// one.
			display().removeFilter(SWT.Show, listener);
			// Items are matched by prefix, so "Wentworth Park" matches an item that only starts
			// with that text.
			MenuItem choice = Arrays.stream(shown[0].getItems()).filter(i -> i.getText().startsWith(item)).findFirst().get();
			shown[0].setVisible(false);
			// Flipped as a check item would be; the handler reads the new state.
			choice.setSelection(!choice.getSelection());
			choice.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	static void viewMenu(String item) {
		// Opens the first visible tool item whose tooltip is "View Menu".
		popup(() -> find(window(), ToolBar.class, t -> t.isVisible()).stream().flatMap(t -> Arrays.stream(t.getItems()))
				.filter(i -> "View Menu".equals(i.getToolTipText())).findFirst().get().notifyListeners(SWT.Selection, new Event()), item);
	}

	/** Opens the form analysis of today's Wentworth Park meeting from the console. */
	static void openAnalysis() {
		ui(() -> window().setSize(1280, 1024));
		console("openMeetingFormAnalysis");
		choose(TODAY, "Wentworth Park");
		// The meeting's first race opens, titled with its number.
		waitEditor("Wentworth Park 1");
	}

	static long raceId() {
		// Only valid while a form analysis editor is the active one.
		return ui(() -> ((GenericRaceFormAnalysisEditor) page().getActiveEditor()).getRaceId());
	}

	static ISendoutRaceDetail detail(long raceId) {
		return sp().getSendoutRaceService().getSendoutRaceDetailById(raceId, false);
	}

	@Test
	public void meetingFormAnalysisListsTheRacesAndOpensTheFirst() {
		logon("admin", "admin");
		openAnalysis();
		assertEquals("com.ei.hcp.client.perspective.racing", ui(() -> page().getPerspective().getId()));
		assertEquals(ActivityType.ANALYSE_RACE, Application.getCurrentActivity().getActivityType());
		List<String> races = races();
		// Four races, each shown as "WENTWORTH PARK, Race n - …" for n from 1 to 4.
		assertEquals(races.toString(), 4, races.size());
		for (int i = 0; i < 4; i++) assertTrue(races.get(i), races.get(i).startsWith("WENTWORTH PARK, Race " + (i + 1) + " - "));
	}

	@Test
	public void analysisIsSavedOnNextAndShownAgainOnPrev() {
		logon("admin", "admin");
		openAnalysis();
		long raceId = raceId();
		type(next(window(), "Comment 1:", Text.class), "fast early");
		// 150 is out of range and is clamped to 100 on FocusOut.
		type(next(window(), "Confidence:", Text.class), "150");
		assertEquals("clamped", "100", ui(() -> next(window(), "Confidence:", Text.class).getText()));
		Table field = table("G-Up");
		edit(field, 0, "RunT", "30.10");
		// 2985 is read as 29.85, as the stored time below shows.
		edit(field, 1, "RunT", "2985");
		// The fastest time is 29.85, so 30.10 is 25 hundredths slower: rating 25, G-Up 100 − 25 =
		// 75.
		assertEquals("hundredths slower than the fastest", "25", cells(field, "Rating").get(0));
		assertEquals("75", cells(field, "G-Up").get(0));
		edit(field, 2, "RunT", "30.05");
		// 30.05 is 20 hundredths slower than 29.85, giving rating 20.
		assertEquals("rounded to the hundredth", "20", cells(field, "Rating").get(2));
		// With good-thing editing on, a "g" in BB marks runner 2, stored as the good-thing field
		// member id and shown as "G".
		check(next(window(), "Edit Good Thing:", Button.class), true);
		edit(field, 2, "BB", "g");

		// Moving to the next race saves race 1; the stored detail is read only after race 2's
		// editor is shown.
		click(ui(() -> button(window(), "Next Race")));
		waitEditor("Wentworth Park 2");
		ISendoutRaceDetail saved = detail(raceId);
		// The comment is stored in upper case.
		assertEquals("FAST EARLY", saved.getRaceComment().getUpdatedFirstLineComment());
		assertEquals(Integer.valueOf(100), saved.getRaceConfidence().getRaceConfidence());
		List<ISendoutFieldMember> members = saved.getField();
		assertEquals(30.10f, members.get(0).getPredictedOverallTime(), 0.001f);
		assertEquals(29.85f, members.get(1).getPredictedOverallTime(), 0.001f);
		assertEquals(Long.valueOf(members.get(2).getId()), saved.getGoodThingFieldMemberId());

		click(ui(() -> button(window(), "Prev. Race")));
		waitEditor("Wentworth Park 1");
		assertEquals("FAST EARLY", ui(() -> next(window(), "Comment 1:", Text.class).getText()));
		assertEquals("100", ui(() -> next(window(), "Confidence:", Text.class).getText()));
		assertEquals("30.10", cells(table("G-Up"), "RunT").get(0));
		assertEquals("G", cells(table("G-Up"), "BB").get(2));
		// Turns good-thing editing off again after the check.
		check(next(window(), "Edit Good Thing:", Button.class), false);
	}

	@Test
	public void tiedRatingsWithNoSectionalTimesAreBrokenByTheLowerBox() {
		logon("admin", "admin");
		openAnalysis();
		Table navigator = table(null);
		select(navigator, 3);
		// Selecting the fourth row and sending DefaultSelection opens Wentworth Park 4.
		post(navigator, SWT.DefaultSelection);
		waitEditor("Wentworth Park 4");
		// seeded 74, 74, 75, 90, 73 with no sectional times: box 1 keeps 74, then box 2 keeps 73
		assertEquals(Arrays.asList("74", "73", "75", "90", "72"), cells(table("G-Up"), "G-Up"));
	}

	@Test
	public void timesUnderParAreWarnedAndTextIsIgnored() {
		logon("admin", "admin");
		openAnalysis();
		Table field = table("G-Up");
		edit(field, 3, "SecT", "5.30");
		Shell warning = waitShell("Warning");
		assertTrue(ui(() -> find(warning, Label.class, l -> l.getText().contains("less than the sectional par time")).size() == 1));
		// The under-par value is kept after the warning is dismissed.
		press(warning, "OK");
		assertEquals("kept all the same", "5.30", cells(field, "SecT").get(3));
		// A non-numeric time is discarded, leaving the cell empty.
		edit(field, 3, "RunT", "fast");
		assertEquals("", cells(field, "RunT").get(3));
	}

	@Test
	public void autoCommentWritesEachRunnerACommentFromItsForm() {
		logon("admin", "admin");
		openAnalysis();
		long raceId = raceId();
		// Auto Comment saves and closes the editor; the comments appear on the server later.
		click(ui(() -> button(window(), "Auto Comment")));
		waitFor("the editor to close", () -> page().getActiveEditor() == null);
		// the save closes the editor before the comments are generated
		waitFor("the comments", () -> detail(raceId).getField().stream().allMatch(m -> m.getComment().getComment().matches("(Form|First start).*")));
		Table navigator = table(null);
		select(navigator, 0);
		post(navigator, SWT.DefaultSelection);
		waitEditor("Wentworth Park 1");
		List<String> comments = detail(raceId).getField().stream().map(m -> m.getComment().getComment()).collect(Collectors.toList());
		// After reopening, the grid's Comment column must equal the stored comments in order.
		assertEquals(comments, cells(table("G-Up"), "Comment"));
	}

	@Test
	public void formViewFiltersAndBestTimes() {
		logon("admin", "admin");
		openAnalysis();
		// a form view closed by its tab leaves no failure behind when the analysis shows a new one
		ui(() -> page().hideView(page().findView("com.ei.hcp.client.sendout.ui.views.competitorForm")));
		showHome();
		openAnalysis();
		// Collects every status logged while the new form view loads; any one fails the test.
		List<IStatus> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		Table field = table("G-Up");
		int row = cells(field, "Dog").indexOf("Blazing Echo");
		// Takes the stored field member at the grid row's index, so the server's field order must
		// equal the grid's.
		long competitorId = detail(raceId()).getField().get(row).getCompetitorId();
		select(field, row);
		Table form = table("Winner");
		waitFor("the form", () -> form.getItemCount() > 0);
		Platform.removeLogListener(listener);
		assertTrue(logged.toString(), logged.isEmpty());
		List<String> tracks = cells(form, "Track");
		assertTrue(tracks.toString(), tracks.contains("MEAD") && tracks.contains("WENT"));
		Button trackAndDistance = ui(() -> find(window(), Button.class, b -> b.getText().startsWith("This Track &")).get(0));
		// Narrows the form to this track and distance, leaving two 520 runs; unchecking restores
		// the full track list.
		check(trackAndDistance, true);
		assertEquals(Arrays.asList("520", "520"), cells(form, "Dist"));
		check(trackAndDistance, false);
		assertEquals(tracks, cells(form, "Track"));

		Label bestTime = next(window(), "Best Time TTD:", Label.class);
		press(window(), "Update Best Times");
		// Update Best Times fills the label and stores the same best time on the server.
		waitFor("the best time", () -> bestTime.getText().equals("30.17"));
		assertEquals("30.17", sp().getCompetitorFormService().getCompetitorForm(user(), competitorId).getCompetitorTrackDistance(1L, 520)
				.getBestTime().toString());
		press(window(), "Reset Best Time TTD");
		// After the reset the label shows "(Needs Update)" and the stored best time is null.
		waitFor("the reset", () -> bestTime.getText().equals("(Needs Update)"));
		assertNull(sp().getCompetitorFormService().getCompetitorForm(user(), competitorId).getCompetitorTrackDistance(1L, 520).getBestTime());
	}

	@Test
	public void navigatorFiltersAndClearFormCache() {
		logon("admin", "admin");
		openAnalysis();
		long competitorId = detail(raceId()).getField().get(0).getCompetitorId();
		// Opening the analysis puts the first runner's form into the cache, which Clear Form Cache
		// then empties.
		waitFor("the form cached", () -> Application.getCompetitorFormCache().isCompetitorInCache(competitorId));
		menu("Main", "Clear Form Cache");
		settle();
		assertFalse(Application.getCompetitorFormCache().isCompetitorInCache(competitorId));
		showHome();

		console("openSendout");
		Shell date = chooser();
		// The sendout chooser has only a calendar, so no combo items are given.
		fill(date, new LocalDate[] { TODAY });
		press(date, "OK");
		waitFor("the sendout", () -> Application.getCurrentActivity().getActivityType() == ActivityType.SENDOUT);
		viewMenu("Hide past races");
		viewMenu("Show Covered");
		// Twenty races are shown; hiding Wentworth Park's races leaves 16, so that meeting has
		// four.
		assertEquals(20, races().size());
		viewMenu("Wentworth Park");
		List<String> races = races();
		assertTrue(races.toString(), races.size() == 16 && races.stream().noneMatch(r -> r.startsWith("WENTWORTH")));
		// Switching to all meetings and toggling Show Covered again leaves 10 races, none of them
		// Sandown Park.
		viewMenu("Show all Meetings");
		viewMenu("Show Covered");
		races = races();
		assertTrue(races.toString(), races.size() == 10 && races.stream().noneMatch(r -> r.startsWith("SANDOWN")));
		// Toggles past races once more.
		viewMenu("Hide past races");
	}
}
