package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 28–31: sports rounds and matches in the sports navigator, round guides and sports sendout. */
public class SportsTest extends JobTestCase {

	static final String NAV = "com.ei.hcp.client.sendout.ui.views.sports.sportsView";

	// ---- helpers shared with SportsAdministrationTest ----

	static UserDTO user() {
		return Application.getUser().getLoggedOnUserDto();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs a command as a console button does (posted, so a dialog it opens can be handled). */
	static void command(String id) {
		display().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.ei.hcp.client.command." + id, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		settle();
	}

	/** A field of a part or control, e.g. a widget the editor builds. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The active editor's control (what its widgets hang on), or null when no editor is open. */
	static Object editor() {
		return ui(() -> page().getActiveEditor() == null ? null : field(page().getActiveEditor(), "control"));
	}

	/** Sets the texts of the editor control's fields, given as "field=value" pairs. */
	static void type(Object ctl, String... pairs) {
		ui(() -> {
			for (String pair : pairs) {
				String[] kv = pair.split("=", 2);
				((Text) field(ctl, kv[0])).setText(kv[1]);
			}
		});
	}

	static String text(Object ctl, String name) {
		return ui(() -> ((Text) field(ctl, name)).getText());
	}

	/** Chooses the entry with this label in a combo, as a user does. */
	static void choose(Object ctl, String combo, String label) {
		ui(() -> {
			Combo c = field(ctl, combo);
			c.select(Arrays.asList(c.getItems()).indexOf(label));
			c.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	/** Presses a button of the editor control. */
	static void push(Object ctl, String button) {
		click(ui(() -> (Control) field(ctl, button)));
		settle();
	}

	/** Clicks a date or time field and picks the value (y, m, d or h, m, s) in the dialog it opens. */
	static void pick(Object ctl, String name, int a, int b, int c) {
		Text field = ui(() -> field(ctl, name));
		display().asyncExec(() -> {
			Event e = new Event();
			e.button = 1;
			field.notifyListeners(SWT.MouseDown, e);
		});
		Shell shell = waitShell("");
		ui(() -> {
			DateTime dt = find(shell, DateTime.class, d -> true).get(0);
			if ((dt.getStyle() & SWT.TIME) != 0) dt.setTime(a, b, c);
			else dt.setDate(a, b - 1, c);
			dt.notifyListeners(SWT.Selection, new Event());
		});
		press(shell, "OK");
	}

	/** The texts of a dialog's labels. */
	static String message(Shell shell) {
		return ui(() -> find(shell, Label.class, l -> true).stream().map(Label::getText).collect(Collectors.joining("\n")));
	}

	/** Waits for the dialog, checks its message and presses the button. */
	static void answer(String title, String expected, String button) {
		Shell shell = waitShell(title);
		assertTrue(message(shell), message(shell).contains(expected));
		press(shell, button);
	}

	/** Expands the view's tree and selects the item whose node content passes the test (null if none). */
	static TreeItem select(String viewId, String viewer, Predicate<Object> test) {
		return ui(() -> {
			TreeViewer v = field(page().findView(viewId), viewer);
			v.expandAll();
			TreeItem item = find(v.getTree().getItems(), test);
			if (item != null) v.getTree().setSelection(item);
			return item;
		});
	}

	private static TreeItem find(TreeItem[] items, Predicate<Object> test) {
		for (TreeItem item : items) {
			if (test.test(((TreeViewNode) item.getData()).getContent())) return item;
			TreeItem found = find(item.getItems(), test);
			if (found != null) return found;
		}
		return null;
	}

	/** Right-clicks the control (its selected item) and chooses the pop-up menu's entry. */
	static void popup(Control control, String label) {
		Menu[] shown = new Menu[1];
		Listener show = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		ui(() -> {
			display().addFilter(SWT.Show, show);
			Event e = new Event();
			e.button = 3;
			control.notifyListeners(SWT.MouseDown, e);
		});
		waitFor("a pop-up menu", () -> shown[0] != null);
		click(ui(() -> {
			display().removeFilter(SWT.Show, show);
			shown[0].setVisible(false);
			for (MenuItem mi : shown[0].getItems()) {
				if (mi.getText().equals(label)) return mi;
			}
			throw new AssertionError("no menu entry " + label);
		}));
		settle();
	}

	static void popup(TreeItem item, String label) {
		popup(ui(() -> (Control) item.getParent()), label);
	}

	/** Double-clicks the (selected) item, which opens its editor. */
	static void open(Item item) {
		display().asyncExec(() -> {
			Event e = new Event();
			e.item = item;
			(item instanceof TreeItem ? ((TreeItem) item).getParent() : ((TableItem) item).getParent()).notifyListeners(SWT.DefaultSelection, e);
		});
		settle();
	}

	/** The newest server events. */
	static List<String> events() {
		return Application.getServiceProxy().getEventLogService().getMostRecentLoggingEvents(user(), 40, null, null).stream()
				.map(LogEventDTO::getMessage).collect(Collectors.toList());
	}

	/** Waits for the event (sends and guides run under a busy cursor, past settle). */
	static void assertEvent(String part) {
		for (int i = 0; i < 100 && events().stream().noneMatch(m -> m.contains(part)); i++) sleep(100);
		assertTrue(part, events().stream().anyMatch(m -> m.contains(part)));
	}

	// ---- sports data ----

	static List<SportsRoundDTO> rounds(boolean all) {
		return Application.getServiceProxy().getSportsService().getAllRoundsWithMatchesFromDate(user(), all ? null : new java.util.Date());
	}

	static SportsRoundDTO round(String name2) {
		return rounds(true).stream().filter(r -> name2.equals(r.getName2())).findFirst().orElse(null);
	}

	/** Stores a round of this type for the test. */
	static SportsRoundDTO newRound(SportsTeamType type, String name2) {
		SportsRoundDTO round = new SportsRoundDTO();
		round.setSportsTeamType(type);
		round.setName(type.getDescription());
		round.setName2(name2);
		Application.getServiceProxy().getSportsService().upsertSportsRound(user(), round);
		return round(name2);
	}

	static TreeItem node(Predicate<Object> test) {
		return select(NAV, "_sportsTreeView", test);
	}

	static Predicate<Object> named(String name2) {
		return o -> o instanceof SportsRoundDTO && name2.equals(((SportsRoundDTO) o).getName2())
				|| o instanceof MatchDTO && name2.equals(((MatchDTO) o).getName2());
	}

	/** Back to the Home view, where the next test logs on (editors closed unsaved first). */
	static void home() {
		ui(() -> {
			try {
				page().closeAllEditors(false);
				PlatformUI.getWorkbench().showPerspective("com.ei.hcp.client.perspective.home", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Before
	public void openNavigator() {
		logon("admin", "admin");
		command("openSportsNavigator");
	}

	@After
	public void goHome() {
		home();
	}

	@Test
	public void roundIsAddedEditedAndDeletedInTheNavigator() {
		popup(node(o -> o == SportsTeamType.RUGBY), "Add Round");
		Object ctl = editor();
		push(ctl, "_saveBtn");
		answer("Saving Round", "You must enter a valid name (old)", "OK");
		type(ctl, "_roundNameText=Rugby", "_roundName2Text=Job 28");
		pick(ctl, "_roundValidToText", 2030, 5, 1);
		push(ctl, "_saveBtn");
		assertNull("the added round's editor closes", editor());
		SportsRoundDTO stored = round("Job 28");
		assertEquals(SportsTeamType.RUGBY, stored.getSportsTeamType());
		assertEquals("2030-05-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(stored.getValidFromDate()));

		open(node(named("Job 28")));
		ctl = editor();
		assertEquals("01 May 2030", text(ctl, "_roundValidToText"));
		type(ctl, "_roundName2Text=Job 28b");
		push(ctl, "_saveBtn");
		assertEquals("Rugby", round("Job 28b").getName());

		popup(node(named("Job 28b")), "Delete Round");
		press(waitShell("Round Deletion Confirmation"), "Yes");
		answer("Sports Round Deletion", "Deleted the round Rugby Job 28b", "OK");
		assertNull(round("Job 28b"));
		assertNull("its editor is closed", editor());
		assertNull("the navigator no longer lists it", node(named("Job 28b")));
	}

	@Test
	public void showAllMatchesListsThePastRounds() {
		Predicate<Object> past = o -> o instanceof SportsRoundDTO && "Round 19".equals(((SportsRoundDTO) o).getName2());
		assertNull("a past round is hidden", node(past));
		IAction all = ui(() -> ((ActionContributionItem) page().findView(NAV).getViewSite().getActionBars().getMenuManager().getItems()[0])
				.getAction());
		ui(() -> {
			all.setChecked(true);
			all.run();
		});
		assertTrue(ui(() -> node(past) != null));
		ui(() -> {
			all.setChecked(false);
			all.run();
		});
		assertNull(node(past));
	}

	/** Field values typed per kind of match (the editor's field = value); each comes back on reopening. */
	private static final Object[][] KINDS = {
			{ SportsTeamType.EPL, "Arsenal", "Chelsea", "_winHomeTxt=2.10", "_drawTxt=3.40", "_winAwayTxt=3.30", "_halfFullTxt=5.50",
					"_oversUndersPointsTxt=2.5", "_oversTxt=1.90", "_undersTxt=1.95" },
			{ SportsTeamType.SUPER_14, "Brumbies", "Waratahs", "_headToHeadHomeTxt=1.80", "_headToHeadAwayTxt=2.05",
					"_lineAdjustmentTxt=-3.5", "_lineHomeTxt=1.90", "_lineAwayTxt=1.92", "_oddsLowRangePriceHomeTeamTxt=3.00",
					"_oddsHighRangePriceHomeTeamTxt=4.00", "_oddsLowRangePriceAwayTeamTxt=3.50", "_oddsHighRangePriceAwayTeamTxt=4.50" },
			{ SportsTeamType.NFL, "Chicago Bears", "Dallas Cowboys", "_headToHeadHomeTxt=1.50", "_headToHeadAwayTxt=2.70",
					"_lineAdjustmentTxt=6.5", "_lineHomeTxt=1.91", "_lineAwayTxt=1.89", "_oversUndersPointsTxt=44.5", "_oversTxt=1.87",
					"_undersTxt=1.95" },
			{ SportsTeamType.CRICKET, "England", "India", "_headToHeadHomeTxt=1.70", "_headToHeadAwayTxt=2.10",
					"_highestOpeningHomeTxt=1.85", "_highestOpeningAwayTxt=1.95", "_mostSixesWinHomeTxt=1.90",
					"_mostSixesWinDrawTxt=3.20", "_mostSixesWinAwayTxt=4.50" } };

	@Test
	public void matchOfEachKindIsAddedWithTeamsPricesAndLinesThenDeleted() {
		for (Object[] kind : KINDS) {
			SportsTeamType type = (SportsTeamType) kind[0];
			String[] prices = Arrays.copyOfRange(kind, 3, kind.length, String[].class);
			SportsRoundDTO round = newRound(type, "Job 29 " + type);
			ui(() -> Application.getSportsActivity().updateActivityViews());
			popup(node(named(round.getName2())), "Add Match");
			Object ctl = editor();
			List<String> teams = ui(() -> Arrays.asList(((Combo) field(ctl, "_homeTeamCombo")).getItems()));
			assertEquals(type + " teams", 4, teams.size());
			assertTrue(teams.contains(kind[1]));
			type(ctl, "_matchNameTxt=" + kind[1] + " v " + kind[2], "_matchNameTxt2=Job 29 " + type + " match", "_comments=Note " + type);
			type(ctl, prices);
			pick(ctl, "_matchDateTxt", 2030, 6, 1);
			pick(ctl, "_matchStartTimeTxt", 19, 45, 0);
			choose(ctl, "_homeTeamCombo", (String) kind[1]);
			choose(ctl, "_awayTeamCombo", (String) kind[2]);
			push(ctl, "_saveBtn");
			assertNull(type + " saved and closed", editor());
			MatchDTO match = round(round.getName2()).getMatches().get(0);
			assertEquals(kind[1] + " v " + kind[2], match.getMatchTitle());

			open(node(named("Job 29 " + type + " match")));
			Object edit = editor();
			for (String pair : prices) {
				assertEquals(type + " " + pair, pair, pair.split("=")[0] + "=" + text(edit, pair.split("=")[0]));
			}
			assertEquals("19:45", text(edit, "_matchStartTimeTxt"));
			assertEquals("Note " + type, text(edit, "_comments"));
			assertEquals(kind[2], ui(() -> ((Combo) field(edit, "_awayTeamCombo")).getText()));

			popup(node(named("Job 29 " + type + " match")), "Delete Match");
			press(waitShell("Match Deletion Confirmation"), "Yes");
			answer("Sports Match Deletion", "Deleted the match", "OK");
			assertNull("its editor is closed", editor());
			assertTrue(round(round.getName2()).getMatches().isEmpty());
			Application.getServiceProxy().getSportsService().deleteSportsRound(user(), round);
		}
	}

	@Test
	public void matchWithOneTeamTwiceAndABadPriceIsNotSaved() {
		SportsRoundDTO round = newRound(SportsTeamType.EPL, "Job 29 mistakes");
		ui(() -> Application.getSportsActivity().updateActivityViews());
		popup(node(named(round.getName2())), "Add Match");
		Object ctl = editor();
		type(ctl, "_matchNameTxt=Everton v Everton", "_winHomeTxt=two");
		choose(ctl, "_homeTeamCombo", "Everton");
		choose(ctl, "_awayTeamCombo", "Everton");
		push(ctl, "_saveBtn");
		String shown = message(waitShell("Saving Soccer"));
		for (String line : new String[] { "match name for the new system", "match date", "start time", "same team for HOME and AWAY",
				"Invalid win price value" }) {
			assertTrue(shown, shown.contains(line));
		}
		press(waitShell("Saving Soccer"), "OK");
		assertTrue("nothing stored", round(round.getName2()).getMatches().isEmpty());
		Application.getServiceProxy().getSportsService().deleteSportsRound(user(), round);
	}

	@Test
	public void roundGuideIsCreatedPreviewedAndUploaded() {
		SportsRoundDTO round = newRound(SportsTeamType.RUGBY, "Job 30");
		ui(() -> Application.getSportsActivity().updateActivityViews());
		open(node(named("Job 30")));
		Object ctl = editor();
		push(ctl, "_uploadGugBtn");
		answer("GUG Upload", "Unable to upload sports GUG for : Rugby", "OK");
		push(ctl, "_createGugBtn");
		assertEvent("Generated the COLOUR guide for the round Rugby Job 30");
		assertEvent("Generated the GREYSCALE guide for the round Rugby Job 30");
		push(ctl, "_previewGugBtn");
		for (String colour : new String[] { "COLOUR", "GREYSCALE" }) {
			java.io.File pdf = new java.io.File("Rugby-" + colour + ".pdf");
			assertTrue(pdf + " written", pdf.length() > 0);
			pdf.delete();
		}
		push(ctl, "_uploadGugBtn");
		assertEvent("Uploaded the COLOUR guide for the round Rugby Job 30");
		assertEvent("Uploaded the GREYSCALE guide for the round Rugby Job 30");
		Application.getServiceProxy().getSportsService().deleteSportsRound(user(), round);
	}

	@Test
	public void roundAndMatchAreSentOnEachChannelAlsoFromTheSendoutPerspective() {
		open(node(o -> o instanceof SportsRoundDTO && "Week 12".equals(((SportsRoundDTO) o).getName2())));
		Object ctl = editor();
		for (String channel : new String[] { "1", "2", "3", "Test" }) {
			push(ctl, channel.equals("Test") ? "_sendChTestBtn" : "_sendCh" + channel + "Btn");
			assertEvent("Sent the round NFL Week 12 (id 5, 2 matches) to " + (channel.equals("Test") ? "TEST" : "CHANNEL" + channel));
		}
		open(node(o -> o instanceof MatchDTO && ((MatchDTO) o).getId() == 9));
		Object match = editor();
		for (String channel : new String[] { "1", "2", "3", "Test" }) {
			push(match, channel.equals("Test") ? "_sendChTestBtn" : "_sendCh" + channel + "Btn");
			assertEvent("Sent the match Green Bay Packers v Chicago Bears (id 9, prices 1.50 / null / 2.70, BLUE) to "
					+ (channel.equals("Test") ? "TEST" : "CHANNEL" + channel));
		}
		ui(() -> page().closeAllEditors(false));

		command("openSendout");
		press(waitShell(""), "OK");
		assertEquals("com.ei.hcp.client.perspective.sendout", ui(() -> page().getPerspective().getId()));
		ui(() -> {
			try {
				page().showView(NAV);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		open(node(o -> o instanceof MatchDTO && ((MatchDTO) o).getId() == 10));
		push(editor(), "_sendChTestBtn");
		assertEvent("Sent the match Dallas Cowboys v New York Giants (id 10, prices 1.70 / null / 2.20, BLUE) to TEST. (admin)");
	}

	@Test
	public void sendingARoundNoLongerStoredShowsTheServersReason() {
		SportsRoundDTO round = newRound(SportsTeamType.RUGBY, "Job 31");
		ui(() -> Application.getSportsActivity().updateActivityViews());
		open(node(named("Job 31")));
		Application.getServiceProxy().getSportsService().deleteSportsRound(user(), round);
		push(editor(), "_sendChTestBtn");
		answer("Sports Sendout", "The round is not stored; save it before sending.", "OK");
	}
}
