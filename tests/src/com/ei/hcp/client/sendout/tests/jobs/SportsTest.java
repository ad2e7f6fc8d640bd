/*
 * Drives the sports jobs end to end through the client's own widgets and checks the outcome
 * against the server services. Editor widgets are reached by reflection: editor() takes the active
 * editor's control field, and field() reads any named field of it, walking superclasses. The input
 * helpers type, choose, push and pick act on those widgets; node() and venueRow() find and select
 * a tree or table item before popup() or open() acts on it, and answer() checks and closes the
 * dialog that follows. Results are read back from the services by name (round, team, venue) or
 * from the server's event log through assertEvent.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.api.SportsAdministrationService;
import com.ei.hcp.remoting.api.SportsService;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Before;
import org.junit.Test;

/** Jobs 28–33: sports rounds, matches, round guides, sendout, teams and venues; editor widgets found by field name. */
public class SportsTest extends JobTestCase {

	/**
	 * Prefix of the sports view ids; node() and venueRow() append a view name to it.
	 */
	static final String VIEWS = "com.ei.hcp.client.sendout.ui.views.sports.";

	/**
	 * The logged-on user's DTO, passed to every service call below.
	 */
	static UserDTO user() {
		return Application.getUser().getLoggedOnUserDto();
	}

	static SportsService sports() {
		return Application.getServiceProxy().getSportsService();
	}

	static SportsAdministrationService admin() {
		return Application.getServiceProxy().getSportsAdministrationService();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs a console button's command (posted, so a dialog it opens can be answered). */
	static void command(String id) {
		// Posted with asyncExec rather than run directly, because a modal dialog the command opens
		// would otherwise hold this call until the dialog closed; settle then lets the command
		// run.
		display().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.ei.hcp.client.command." + id, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		settle();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		// Searches the object's own class first, then each superclass, so a widget declared in a
		// base editor class is still found; the first match wins, so a subclass field hides a
		// same-named superclass one.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// setAccessible lets private widget fields be read; the cast to T is unchecked, so
				// a wrong type shows up as a ClassCastException where the value is used.
				return (T) f.get(o);
			} catch (ReflectiveOperationException e) {
				// look in the superclass
			}
		}
		// No class in the chain declares the name, so the test fails here instead of getting null.
		throw new AssertionError("no field " + name);
	}

	/** The active editor's control, or null when no editor is open. */
	static Object editor() {
		// Reads the field named control of the active editor part; the other helpers then look up
		// its widgets by field name.
		return ui(() -> page().getActiveEditor() == null ? null : field(page().getActiveEditor(), "control"));
	}

	/** Types into the editor's fields, given as "field=value". */
	static void type(Object ctl, String... pairs) {
		// The name is the text before the first '=' and the value everything after it (split with
		// limit 2), so "_lineAdjustmentTxt=-3.5" sets -3.5; a pair without '=' fails with
		// ArrayIndexOutOfBoundsException.
		ui(() -> Arrays.stream(pairs).forEach(p -> ((Text) field(ctl, p.split("=")[0])).setText(p.split("=", 2)[1])));
	}

	static String text(Object ctl, String name) {
		return ui(() -> ((Text) field(ctl, name)).getText());
	}

	static void choose(Object ctl, String combo, String label) {
		ui(() -> {
			Combo c = field(ctl, combo);
			// indexOf gives -1 for an unknown label, which select ignores, leaving the old
			// selection; the Selection event is sent by hand because select() does not notify
			// listeners.
			c.select(c.indexOf(label));
			c.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	static void push(Object ctl, String button) {
		click(ui(() -> (Control) field(ctl, button)));
		settle();
	}

	/** Clicks a date or time field and picks y, m, d (or h, m, s) in the dialog it opens. */
	static void pick(Object ctl, String name, int a, int b, int c) {
		// The widget is fetched first so the posted mouse-down below can reach it.
		Text field = ui(() -> field(ctl, name));
		// Posted because the mouse-down opens a modal dialog, which waitShell then finds.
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
			// Setting the value in code sends no event, so Selection is fired by hand for the
			// dialog to take the value.
			dt.notifyListeners(SWT.Selection, new Event());
		});
		press(shell, "OK");
	}

	/** Waits for the dialog, checks its message holds each text and presses the button. */
	static void answer(String title, String button, String... expected) {
		Shell shell = waitShell(title);
		// Joins every label's text into one string; each expected part is a substring check
		// against it, and the string is the failure message.
		String shown = ui(() -> find(shell, Label.class, l -> true).stream().map(Label::getText).reduce("", String::concat));
		Arrays.stream(expected).forEach(e -> assertTrue(shown, shown.contains(e)));
		press(shell, button);
	}

	/** Expands a view's tree and selects the item whose node content passes the test (null if none). */
	static TreeItem node(String view, String viewer, Predicate<Object> test) {
		return ui(() -> {
			// The viewer is a field of the view found by id; expandAll runs first so nested items
			// exist to be searched.
			TreeViewer v = field(page().findView(VIEWS + view), viewer);
			v.expandAll();
			TreeItem item = find(v.getTree().getItems(), test);
			// popup() only right-clicks the tree control, so the item must be selected beforehand.
			if (item != null) v.getTree().setSelection(item);
			return item;
		});
	}

	static TreeItem find(TreeItem[] items, Predicate<Object> test) {
		for (TreeItem item : items) {
			// Depth-first and pre-order: an item is tested before its children; every item's data
			// must be a TreeViewNode, whose content is what the predicate sees.
			TreeItem found = test.test(((TreeViewNode) item.getData()).getContent()) ? item : find(item.getItems(), test);
			if (found != null) return found;
		}
		return null;
	}

	static TreeItem node(Predicate<Object> test) {
		return node("sportsView", "_sportsTreeView", test);
	}

	static Predicate<Object> named(String name2) {
		// && binds tighter than ||, so these are three type-and-name checks: rounds and matches by
		// getName2, teams by getName; other content, such as a SportsTeamType group node, never
		// matches.
		return o -> o instanceof SportsRoundDTO && name2.equals(((SportsRoundDTO) o).getName2())
				|| o instanceof MatchDTO && name2.equals(((MatchDTO) o).getName2())
				|| o instanceof SportsTeamDTO && name2.equals(((SportsTeamDTO) o).getName());
	}

	static Control parent(Item item) {
		// Any Item that is not a TreeItem is cast to TableItem, so only tree and table items are
		// handled.
		return item instanceof TreeItem ? ((TreeItem) item).getParent() : ((TableItem) item).getParent();
	}

	/** Right-clicks the (selected) item and chooses the entry of the pop-up menu. */
	static void popup(Item item, String label) {
		popup(ui(() -> parent(item)), label);
	}

	static void popup(Control control, String label) {
		Menu[] shown = new Menu[1];
		// A display filter records each Show event whose widget is a Menu, keeping the last; the
		// one-element array lets the lambda write it.
		Listener show = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		ui(() -> {
			display().addFilter(SWT.Show, show);
			Event e = new Event();
			e.button = 3;
			// Button 3 is the right button, which brings up the control's pop-up menu that the
			// filter catches.
			control.notifyListeners(SWT.MouseDown, e);
		});
		waitFor("a pop-up menu", () -> shown[0] != null);
		click(ui(() -> {
			// The filter is removed and the menu hidden before the entry is clicked; the entry is
			// matched by exact text and get() fails if none.
			display().removeFilter(SWT.Show, show);
			shown[0].setVisible(false);
			return Arrays.stream(shown[0].getItems()).filter(mi -> mi.getText().equals(label)).findFirst().get();
		}));
		settle();
	}

	/** Double-clicks the (selected) item. */
	static void open(Item item) {
		display().asyncExec(() -> {
			Event e = new Event();
			// Setting e.item tells the DefaultSelection listener which item was double-clicked;
			// the event is posted so an editor or dialog it opens does not hold this call.
			e.item = item;
			parent(item).notifyListeners(SWT.DefaultSelection, e);
		});
		settle();
	}

	/** Waits for a server event holding the text (sends and guides run past settle, under a busy cursor). */
	static void assertEvent(String part) {
		Predicate<Integer> seen = n -> Application.getServiceProxy().getEventLogService().getMostRecentLoggingEvents(user(), n, null, null)
				.stream().anyMatch(e -> e.getMessage().contains(part));
		// Polls the 40 most recent events up to 100 times, 100 ms apart, about ten seconds; the
		// final assert checks once more and names the missing text.
		for (int i = 0; i < 100 && !seen.test(40); i++) sleep(100);
		assertTrue(part, seen.test(40));
	}

	static SportsRoundDTO round(String name2) {
		// Reads every round through the service and returns the first with this name2, or null.
		return sports().getAllRoundsWithMatchesFromDate(user(), null).stream().filter(r -> name2.equals(r.getName2())).findFirst().orElse(null);
	}

	/** Stores a round for the test and shows it in the navigator. */
	static SportsRoundDTO newRound(SportsTeamType type, String name2) {
		SportsRoundDTO round = new SportsRoundDTO();
		round.setSportsTeamType(type);
		// The round's name is its sport's description; name2 is what the tests search by.
		round.setName(type.getDescription());
		round.setName2(name2);
		sports().upsertSportsRound(user(), round);
		// Refreshes the navigator so node() can find the new round.
		ui(() -> Application.getSportsActivity().updateActivityViews());
		// Read back by name2, so the caller gets the stored round, or null if nothing was stored.
		return round(name2);
	}

	@Before
	public void logonAsAdmin() {
		logon("admin", "admin");
	}

	@Test
	public void job28RoundIsAddedEditedAndDeletedAndShowAllMatchesListsPastRounds() {
		command("openSportsNavigator");
		// Right-clicks the RUGBY group node, whose content is the enum constant itself.
		popup(node(o -> o == SportsTeamType.RUGBY), "Add Round");
		Object ctl = editor();
		push(ctl, "_saveBtn");
		// Saving the blank editor first must fail on both name fields.
		answer("Saving Round", "OK", "You must enter a valid name (old)", "You must enter a valid name (new)");
		type(ctl, "_roundNameText=Rugby", "_roundName2Text=Job 28");
		pick(ctl, "_roundValidToText", 2030, 5, 1);
		push(ctl, "_saveBtn");
		assertNull("the added round's editor closes", editor());
		assertEquals(SportsTeamType.RUGBY, round("Job 28").getSportsTeamType());

		open(node(named("Job 28")));
		ctl = editor();
		// The date picked as 2030, 5, 1 is stored and shown as 01 May 2030.
		assertEquals("01 May 2030", text(ctl, "_roundValidToText"));
		type(ctl, "_roundName2Text=Job 28b");
		push(ctl, "_saveBtn");
		assertEquals("Rugby", round("Job 28b").getName());

		popup(node(named("Job 28b")), "Delete Round");
		// A confirmation comes first, then a result dialog.
		press(waitShell("Round Deletion Confirmation"), "Yes");
		answer("Sports Round Deletion", "OK", "Deleted the round Rugby Job 28b");
		assertNull(round("Job 28b"));
		assertNull("its editor is closed", editor());
		assertNull(node(named("Job 28b")));

		Predicate<Object> past = named("Round 19");
		// Round 19 is a past round in the test data, hidden until the show-all option is on.
		assertNull("a past round is hidden", node(past));
		// The first item of the view's menu is taken as the show-all action.
		IAction all = ui(() -> ((ActionContributionItem) page().findView(VIEWS + "sportsView").getViewSite().getActionBars()
				.getMenuManager().getItems()[0]).getAction());
		// Checking and running the action for true then false leaves the view as it began; each
		// pass expects the past round only while it is on.
		for (boolean on : new boolean[] { true, false }) {
			ui(() -> {
				all.setChecked(on);
				all.run();
			});
			assertEquals(on, node(past) != null);
		}
	}

	/** Sport, home and away team, then given field values; every other price field of its editor gets a price of its own. */
	private static final String[][] KINDS = { { "EPL", "Arsenal", "Chelsea", "_oversUndersPointsTxt=2.5" },
			{ "SUPER_14", "Brumbies", "Waratahs", "_lineAdjustmentTxt=-3.5" },
			{ "NFL", "Chicago Bears", "Dallas Cowboys", "_lineAdjustmentTxt=6.5", "_oversUndersPointsTxt=44.5" },
			{ "CRICKET", "England", "India" } };

	@Test
	public void job29MatchOfEachKindIsAddedWithItsTeamsPricesAndLinesThenDeleted() {
		command("openSportsNavigator");
		for (String[] kind : KINDS) {
			SportsRoundDTO round = newRound(SportsTeamType.valueOf(kind[0]), "Job 29 " + kind[0]);
			popup(node(named(round.getName2())), "Add Match");
			Object ctl = editor();
			List<String> teams = ui(() -> Arrays.asList(((Combo) field(ctl, "_homeTeamCombo")).getItems()));
			// The home combo must list four teams for each sport; the list is part of the message.
			assertEquals(kind[0] + " " + teams, 4, teams.size());
			type(ctl, "_matchNameTxt=" + kind[1] + " v " + kind[2], "_matchNameTxt2=" + round.getName2() + " match", "_comments=Note");
			// Entries from index 3 on are the kind's given field values; CRICKET has none.
			List<String> values = Arrays.asList(Arrays.copyOfRange(kind, 3, kind.length));
			// Scans only fields declared on the control's own class, keeps those holding an
			// editable Text, and gives each its given value or a derived one.
			String[] prices = ui(() -> Arrays.stream(ctl.getClass().getDeclaredFields())
					.filter(f -> field(ctl, f.getName()) instanceof Text && ((Text) field(ctl, f.getName())).getEditable()).map(f -> {
						String given = values.stream().filter(v -> v.startsWith(f.getName() + "=")).findFirst().orElse(null);
						// A derived price is "1." followed by 10 plus the field name's length:
						// _winHomeTxt (11 characters) gets 1.21, so names of different lengths get
						// different prices.
						return given != null ? given : f.getName() + "=1." + (10 + f.getName().length());
					}).toArray(String[]::new));
			type(ctl, prices);
			// Date and time go through their pickers; 19, 45, 0 reads back as 19:45.
			pick(ctl, "_matchDateTxt", 2030, 6, 1);
			pick(ctl, "_matchStartTimeTxt", 19, 45, 0);
			choose(ctl, "_homeTeamCombo", kind[1]);
			choose(ctl, "_awayTeamCombo", kind[2]);
			push(ctl, "_saveBtn");
			assertNull(kind[0] + " saved and closed", editor());
			// The round holds only this match, so its first match is the one just saved.
			assertEquals(kind[1] + " v " + kind[2], round(round.getName2()).getMatches().get(0).getMatchTitle());

			open(node(named(round.getName2() + " match")));
			Object edit = editor();
			for (String price : prices) {
				// Each field must show back what was typed, compared as name=value so a failure
				// names the field.
				assertEquals(price, price.split("=")[0] + "=" + text(edit, price.split("=")[0]));
			}
			// Only SUPER_14 and NFL give a line first; EPL's first value is overs/unders and
			// CRICKET has none.
			if (kind.length > 3 && kind[3].startsWith("_line")) {
				// The away label is the negated home line: -3.5 gives 3.5 and 6.5 gives -6.5.
				assertEquals("the away line mirrors the home line", kind[3].contains("-") ? "3.5" : "-6.5", text(edit, "_lineAdjustmentAwayLbl"));
			}
			assertEquals("19:45", text(edit, "_matchStartTimeTxt"));
			assertEquals(kind[2], ui(() -> ((Combo) field(edit, "_awayTeamCombo")).getText()));

			popup(node(named(round.getName2() + " match")), "Delete Match");
			press(waitShell("Match Deletion Confirmation"), "Yes");
			answer("Sports Match Deletion", "OK", "Deleted the match " + kind[1]);
			assertNull("its editor is closed", editor());
			assertTrue(round(round.getName2()).getMatches().isEmpty());
			// The round is removed through the service, not the UI.
			sports().deleteSportsRound(user(), round);
		}
	}

	@Test
	public void aMatchWithOneTeamTwiceAndABadPriceIsNotSaved() {
		command("openSportsNavigator");
		SportsRoundDTO round = newRound(SportsTeamType.EPL, "Job 29 mistakes");
		popup(node(named(round.getName2())), "Add Match");
		Object ctl = editor();
		// "two" is not a number, and both combos below pick the same team.
		type(ctl, "_matchNameTxt=Everton v Everton", "_winHomeTxt=two");
		choose(ctl, "_homeTeamCombo", "Everton");
		choose(ctl, "_awayTeamCombo", "Everton");
		push(ctl, "_saveBtn");
		// One dialog lists every failed check: match name, date, start time, same team and the bad
		// win price.
		answer("Saving Soccer", "OK", "match name for the new system", "match date", "start time", "same team for HOME and AWAY",
				"Invalid win price value");
		assertTrue("nothing stored", round(round.getName2()).getMatches().isEmpty());
		sports().deleteSportsRound(user(), round);
	}

	@Test
	public void job30RoundGuideIsCreatedPreviewedAndUploaded() {
		command("openSportsNavigator");
		SportsRoundDTO round = newRound(SportsTeamType.RUGBY, "Job 30");
		open(node(named("Job 30")));
		Object ctl = editor();
		push(ctl, "_uploadGugBtn");
		// Uploading before any guide is created fails and reports FAILED.
		answer("GUG Upload", "OK", "Unable to upload sports GUG for : Rugby", "FAILED");
		push(ctl, "_createGugBtn");
		push(ctl, "_previewGugBtn");
		push(ctl, "_uploadGugBtn");
		// Each colour variant is logged once generated and once uploaded; the event waits cover
		// work that runs past settle.
		for (String colour : new String[] { "COLOUR", "GREYSCALE" }) {
			assertEvent("Generated the " + colour + " guide for the round Rugby Job 30");
			assertEvent("Uploaded the " + colour + " guide for the round Rugby Job 30");
			// Preview writes each guide as a PDF in the working directory; delete() returns true
			// only if it was there, and removes it for later runs.
			File pdf = new File("Rugby-" + colour + ".pdf");
			assertTrue(pdf + " previewed", pdf.delete());
		}
		sports().deleteSportsRound(user(), round);
	}

	static void sendOnEachChannel(String sent) {
		Object ctl = editor();
		// Channels 1 to 3 use _sendCh1Btn to _sendCh3Btn; Test uses _sendChTestBtn and is logged
		// as TEST.
		for (String ch : new String[] { "1", "2", "3", "Test" }) {
			push(ctl, ch.equals("Test") ? "_sendChTestBtn" : "_sendCh" + ch + "Btn");
			assertEvent("Sent " + sent + " to " + (ch.equals("Test") ? "TEST" : "CHANNEL" + ch));
		}
	}

	@Test
	public void job31RoundAndMatchAreSentOnEachChannelAlsoFromTheSendoutPerspective() {
		command("openSportsNavigator");
		// Week 12 and matches 9 and 10 come from existing test data, not from this test.
		open(node(named("Week 12")));
		sendOnEachChannel("the round NFL Week 12 (id 5, 2 matches)");
		open(node(o -> o instanceof MatchDTO && ((MatchDTO) o).getId() == 9));
		sendOnEachChannel("the match Green Bay Packers v Chicago Bears (id 9, prices 1.50 / null / 2.70, BLUE)");
		// Editors are closed without saving before the perspective changes.
		ui(() -> page().closeAllEditors(false));

		command("openSendout");
		// openSendout shows a dialog that must be accepted before the perspective switches.
		press(waitShell(""), "OK");
		assertEquals("com.ei.hcp.client.perspective.sendout", ui(() -> page().getPerspective().getId()));
		open(node(o -> o instanceof MatchDTO && ((MatchDTO) o).getId() == 10));
		push(editor(), "_sendChTestBtn");
		// Sending from the sendout perspective logs the same kind of message, ending with the
		// user.
		assertEvent("Sent the match Dallas Cowboys v New York Giants (id 10, prices 1.70 / null / 2.20, BLUE) to TEST. (admin)");
	}

	@Test
	public void sendingARoundNoLongerStoredShowsTheServersReason() {
		command("openSportsNavigator");
		SportsRoundDTO round = newRound(SportsTeamType.RUGBY, "Job 31");
		open(node(named("Job 31")));
		// The round is deleted on the server while its editor stays open, so the send fails with
		// the server's reason.
		sports().deleteSportsRound(user(), round);
		push(editor(), "_sendChTestBtn");
		answer("Sports Sendout", "OK", "The round is not stored; save it before sending.");
	}

	static SportsTeamDTO team(String name) {
		// Reuses named(), which matches a SportsTeamDTO by getName.
		return admin().getAllSportsTeams(user()).stream().filter(named(name)::test).findFirst().orElse(null);
	}

	static TreeItem teamNode(Predicate<Object> test) {
		return node("sportsTeam", "_sportsTeamTreeView", test);
	}

	@Test
	public void job32TeamIsAddedEditedAndDeleted() {
		command("openSportsAdministration");
		// Add Team on the RUGBY group gives the new team that type.
		popup(teamNode(o -> o == SportsTeamType.RUGBY), "Add Team");
		Object ctl = editor();
		type(ctl, "_teamNameTxt=Brave Blossoms");
		push(ctl, "_saveBtn");
		// Saving without a description fails.
		answer("Saving Team", "OK", "You must enter a valid descritption");
		// closing it with Save fails the same check, so the editor stays open with its text
		display().asyncExec(() -> page().closeEditor(page().getActiveEditor(), true));
		press(waitShell("Save Resource"), "Save");
		answer("Saving Team", "OK", "You must enter a valid descritption");
		// assertSame checks it is the same control object, not a reopened editor.
		assertSame("the editor stays open", ctl, editor());
		type(ctl, "_teamDescriptionTxt=Japan (Rugby)");
		push(ctl, "_saveBtn");
		assertNull("the added team's editor closes", editor());
		assertEquals(SportsTeamType.RUGBY, team("Brave Blossoms").getSportsTeamType());

		open(teamNode(named("Brave Blossoms")));
		ctl = editor();
		assertEquals("Japan (Rugby)", text(ctl, "_teamDescriptionTxt"));
		type(ctl, "_teamNameTxt=Japan");
		push(ctl, "_saveBtn");
		// Renaming keeps the description.
		assertEquals("Japan (Rugby)", team("Japan").getDescription());

		popup(teamNode(named("Japan")), "Delete Team");
		press(waitShell("Sports Team Deletion Confirmation"), "Yes");
		answer("Sports Team Deletion", "OK", "Deleted the team Japan.");
		assertNull(team("Japan"));
		assertNull("its editor is closed", editor());
		assertNull(teamNode(named("Japan")));

		popup(teamNode(named("Collingwood")), "Delete Team");
		press(waitShell("Sports Team Deletion Confirmation"), "Yes");
		// A team still used by a match is refused and kept.
		answer("Sports Team Deletion", "OK", "The team Collingwood cannot be deleted: it plays in 1 match(es)");
		assertNotNull(team("Collingwood"));
	}

	static VenueDTO venue(String code) {
		return admin().getAllSportsVenues(user()).stream().filter(v -> code.equals(v.getCode())).findFirst().orElse(null);
	}

	/** Shows the venue view and selects the venue's row (the first row for null). */
	static TableItem venueRow(String code) {
		return ui(() -> {
			try {
				Table table = ((TableViewer) field(page().showView(VIEWS + "sportsVenue"), "_sportsTableViewer")).getTable();
				// A null code takes the first row; each row's data must be a VenueDTO, and get()
				// fails if no row matches.
				TableItem item = Arrays.stream(table.getItems()).filter(i -> code == null || code.equals(((VenueDTO) i.getData()).getCode()))
						.findFirst().get();
				table.setSelection(item);
				return item;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void job33VenueIsAddedWithStateAndTypesEditedAndDeleted() {
		command("openSportsAdministration");
		// Add Venue is reached from any row's pop-up, here the first.
		popup(venueRow(null), "Add Venue");
		Object ctl = editor();
		type(ctl, "_venueCodeTxt=ADEL", "_venueDescriptionTxt=Adelaide Oval");
		for (String sport : new String[] { "AFL", "Cricket" }) {
			// Each sport is chosen then added, so the list holds AFL then Cricket.
			choose(ctl, "_sportsTypeCombo", sport);
			push(ctl, "_sportsTypeAddBtn");
		}
		push(ctl, "_saveBtn");
		answer("Saving Venue", "OK", "You must specify a state");
		choose(ctl, "_stateCombo", "South Australia");
		// Choosing a state fills its time zone.
		assertEquals("Australia/Adelaide", text(ctl, "_venueTimeZoneTxt"));
		push(ctl, "_saveBtn");
		assertNull("the added venue's editor closes", editor());
		assertEquals(Arrays.asList(SportsTeamType.AFL, SportsTeamType.CRICKET), venue("ADEL").getSportsTeamTypes());
		assertEquals("SA", venue("ADEL").getState().getCode());

		open(venueRow("ADEL"));
		Object edit = editor();
		assertEquals("Adelaide Oval", text(edit, "_venueDescriptionTxt"));
		org.eclipse.swt.widgets.List types = ui(() -> field(edit, "_sportsTypeList"));
		// Index 1 is Cricket, the second sport added; Remove in the list's pop-up drops it.
		ui(() -> types.select(1));
		popup(types, "Remove");
		choose(edit, "_stateCombo", "Western Australia");
		push(edit, "_saveBtn");
		assertEquals(Arrays.asList(SportsTeamType.AFL), venue("ADEL").getSportsTeamTypes());
		// The state is stored by code: Western Australia as WA.
		assertEquals("WA", venue("ADEL").getState().getCode());

		popup(venueRow("ADEL"), "Delete Venue");
		press(waitShell("Venue Deletion Confirmation"), "Yes");
		answer("Sports Venue Deletion", "OK", "Deleted the venue ADEL Adelaide Oval.");
		assertNull(venue("ADEL"));
		assertNull("its editor is closed", editor());
	}
}
