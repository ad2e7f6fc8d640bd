/*
 * Drives the exotics navigator and editor through workbench commands, hand-sent SWT events and
 * widget lookups, then checks the results against the server through the service proxy. Helpers
 * fall into two kinds. UI access goes through ui() on the display thread, while server reads
 * (stored, fns, events) call the services directly from the test thread. Every test opens an
 * exotic by id with open(), which opens the navigator and turns Show All Exotics on before reading
 * its tree, since past exotics are hidden otherwise. The editor helpers then search the whole
 * workbench window, so they rely on that editor being the one shown. A @Before logon as admin
 * precedes each test.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.exotics.ExoticsMeetingEditor;
import com.ei.hcp.client.sendout.ui.views.exotics.ExoticsNavigatorView;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.RacingFieldMemberDTO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 25-27 on the seed's exotics 2 (past quaddie), 3 (today's big six) and 4 (past big six);
 * 1 is the meeting quaddie that meeting management uses.
 */
public class ExoticsTest extends JobTestCase {

	/**
	 * Uses the first workbench window rather than the active one, so the lookup does not depend on
	 * which shell has focus.
	 */
	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Runs com.ei.hcp.client.command.x, as its console button does. */
	public static void command(String x) {
		ui(() -> {
			try {
				// A checked exception from executeCommand is rethrown unchecked so the test fails
				// at this call; settle() afterwards lets the handler's queued UI work finish
				// before the caller looks at the result.
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.ei.hcp.client.command." + x, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		settle();
	}

	/** The server's last 50 event messages, newest first. */
	public static List<String> events() {
		// Both filter arguments are null. Callers poll this list until a message appears, so a
		// message that has fallen out of the newest 50 is not found.
		return Application.getServiceProxy().getEventLogService().getMostRecentLoggingEvents(Application.getUser().getLoggedOnUserDto(), 50, null, null)
				.stream().map(LogEventDTO::getMessage).collect(Collectors.toList());
	}

	public static boolean shows(Shell shell, String text) {
		// Any Label whose text contains the fragment counts, so a message dialog passes on a
		// substring of its message.
		return ui(() -> !find(shell, Label.class, l -> l.getText().contains(text)).isEmpty());
	}

	private static ExoticMeetingOpportunityDTO stored(long id) {
		return Application.getServiceProxy().getExoticsService().getExoticMeetingById(Application.getUser().getLoggedOnUserDto(), id);
	}

	private static List<Integer> fns(ExoticMeetingOpportunityDTO exotic, int leg) {
		// Gives the field numbers of one leg's REGULAR selection in the DTO's order; after leg 1
		// is saved as "1 - 4" this yields [1, 4].
		return exotic.getMeetingSelection(ExoticMeetingSelectionType.REGULAR).findSelectionByLegNumber(leg).getRacingFieldMembers()
				.stream().map(RacingFieldMemberDTO::getFieldNumber).collect(Collectors.toList());
	}

	/** The navigator's exotics by id, with the type headings expanded as a click on them does. */
	private static Map<Long, TreeItem> listed() {
		return ui(() -> {
			// The navigator's tree is taken as the first visible Tree of the window.
			Tree tree = find(window(), Tree.class, Tree::isVisible).get(0);
			Map<Long, TreeItem> items = new HashMap<>();
			for (TreeItem type : tree.getItems()) {
				Event expand = new Event();
				expand.item = type;
				// The Expand event goes out before getItems() is read, so the heading's listeners
				// can fill it. Each leaf's data is a TreeViewNode wrapping the exotic, and its id
				// keys the map, so a repeated id keeps the last leaf.
				tree.notifyListeners(SWT.Expand, expand);
				for (TreeItem leaf : type.getItems()) {
					items.put(((ExoticMeetingOpportunityDTO) ((TreeViewNode) leaf.getData()).getContent()).getId(), leaf);
				}
			}
			return items;
		});
	}

	/** Sets the view menu's Show All Exotics. */
	private static void showAll(boolean all) {
		ui(() -> {
			// Every item of the view menu is cast to ActionContributionItem. runWithEvent runs
			// only when the checked state has to change, so asking for the current state twice
			// does nothing.
			for (IContributionItem item : page().findView(ExoticsNavigatorView.ID).getViewSite().getActionBars().getMenuManager().getItems()) {
				IAction action = ((ActionContributionItem) item).getAction();
				if (action.isChecked() != all) {
					action.setChecked(all);
					action.runWithEvent(new Event());
				}
			}
		});
	}

	/** Opens the navigator, shows all exotics and double-clicks the exotic. */
	private static void open(long id) {
		command("openExoticsNavigator");
		showAll(true);
		// The tree is read again after showAll(true), so past exotics such as 2 and 4 are in the
		// map; an id that is not listed gives null and the ui block below fails.
		TreeItem item = listed().get(id);
		ui(() -> {
			item.getParent().setSelection(item);
			Event event = new Event();
			event.item = item;
			// DefaultSelection is the event SWT sends on a double-click, so the navigator opens
			// the exotic as it would for a user; the wait then polls until that editor is active.
			item.getParent().notifyListeners(SWT.DefaultSelection, event);
		});
		waitFor("the exotic's editor", () -> page().getActiveEditor() instanceof ExoticsMeetingEditor);
	}

	/** A leg's regular selection field. */
	private static Text leg(int number) {
		// Finds the visible label "Leg n" and takes the second child of its parent as the field,
		// so the label and its Text must sit as the first two children of one composite.
		return ui(() -> (Text) find(window(), Label.class, l -> l.isVisible() && l.getText().equals("Leg " + number)).get(0).getParent().getChildren()[1]);
	}

	private static Text overview() {
		// The overview field is picked as the first visible Text whose text limit is 200.
		return ui(() -> find(window(), Text.class, t -> t.isVisible() && t.getTextLimit() == 200).get(0));
	}

	private static Combo colour() {
		// The colour chooser is taken as the first visible Combo of the window.
		return ui(() -> find(window(), Combo.class, Combo::isVisible).get(0));
	}

	/** Presses a button of the exotic's editor (its root is four levels above the overview). */
	private static void press(String label) {
		// The button is looked up on the UI thread but clicked from the test thread, and settle()
		// then waits for the events the click causes.
		click(ui(() -> button(overview().getParent().getParent().getParent().getParent(), label)));
		settle();
	}

	private static void set(Text text, String value) {
		ui(() -> text.setText(value));
	}

	@Before
	public void logonAdmin() {
		logon("admin", "admin");
	}

	@Test
	public void browseShowAllThenEditAQuaddieAndReopenIt() {
		command("openExoticsNavigator");
		showAll(false);
		Map<Long, TreeItem> today = listed();
		assertTrue("today's only", today.containsKey(3L) && !today.containsKey(2L) && !today.containsKey(4L));
		showAll(true);
		assertTrue(listed().keySet().containsAll(Arrays.asList(2L, 3L, 4L)));

		open(2);
		// Leg 1 of exotic 2 starts as "2 - 4". It is rewritten to "1 - 4" and saved, while leg 2
		// keeps [1, 2, 3].
		assertEquals("2 - 4", ui(() -> leg(1).getText()));
		set(leg(1), "1 - 4");
		set(overview(), "Box 1 leads all night.");
		ui(() -> {
			colour().select(colour().indexOf("Green"));
			// select() sends no Selection event by itself, so one is fired to run the editor's
			// handler. The wait on stored(2) below shows the colour reaches the server at once,
			// before Save is pressed.
			colour().notifyListeners(SWT.Selection, new Event());
		});
		// The expected id is looked up by description in the client's rendering data, so the check
		// holds whatever id Green has.
		Long green = Application.getRenderData().getGreyhoundScreenColourChoices().stream()
				.filter(c -> c.getDescription().equals("Green")).findFirst().get().getId();
		waitFor("the colour stored", () -> green.equals(stored(2).getScreenColourId()));
		press("Save");
		waitFor("the editor saved", () -> !page().getActiveEditor().isDirty());
		ExoticMeetingOpportunityDTO saved = stored(2);
		assertEquals("Box 1 leads all night.", saved.getOverview());
		assertEquals(Arrays.asList(1, 4), fns(saved, 1));
		assertEquals(Arrays.asList(1, 2, 3), fns(saved, 2));

		// false closes without a save prompt; reopening then shows what the server holds rather
		// than the editor's unsaved state.
		ui(() -> page().closeAllEditors(false));
		open(2);
		assertEquals(Arrays.asList("1 - 4", "Box 1 leads all night.", "Green"),
				ui(() -> Arrays.asList(leg(1).getText(), overview().getText(), colour().getText())));
	}

	@Test
	public void uploadNeedsAGuideThenCreatePreviewAndUploadColourAndGreyscale() throws Exception {
		String title = "Big Six: Randwick R1-R3, Eagle Farm R1-R3";
		File colour = new File("Randwick-Eagle Farm Big Six-COLOUR.pdf");
		File greyscale = new File("Randwick-Eagle Farm Big Six-GREYSCALE.pdf");
		// Old previews are deleted first, so the exists() wait below passes only on files written
		// by this run.
		colour.delete();
		greyscale.delete();
		open(4);
		press("Upload GUG");
		Shell refused = waitShell("GUG Upload");
		assertTrue(shows(refused, "Unable to upload exotic GUG for : Randwick-Eagle Farm Big Six"));
		press(refused, "OK");

		press("Create GUG");
		// The wait is on the GREYSCALE message only; the COLOUR message must already be among the
		// newest events by the time GREYSCALE appears.
		waitFor("both guides", () -> events().contains("Generated the GREYSCALE guide of " + title));
		assertTrue(events().contains("Generated the COLOUR guide of " + title));
		press("Preview GUG");
		// Only the GREYSCALE file is waited for, and the COLOUR file is then read directly, so
		// COLOUR has to be written no later than GREYSCALE.
		waitFor("the previews", greyscale::exists);
		// ISO-8859-1 maps each byte to one char, so the binary PDF decodes without error and its
		// header and text can be searched.
		String pdf = new String(Files.readAllBytes(colour.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("COLOUR") && pdf.contains("Leg 6: Eagle Farm R3"));
		press("Upload GUG");
		waitFor("both uploads", () -> events().contains("Uploaded the GREYSCALE guide of " + title));
		assertTrue(events().contains("Uploaded the COLOUR guide of " + title));
	}

	@Test
	public void sendToEveryChannelSavesTheEditorFirst() {
		String sent = "Sent exotic Big Six: Randwick R1-R3, Eagle Farm R1-R3 to ";
		open(4);
		set(overview(), "Eagle Farm bankers.");
		press("Send");
		// Send on a dirty editor first asks whether to save. Answering Yes stores the overview,
		// which the stored(4) check confirms.
		press(waitShell("Save"), "Yes");
		// events() lists the newest message first, so get(0) must be exactly this send's message;
		// each later button is waited on the same way.
		waitFor("channel 1", () -> events().get(0).equals(sent + "Channel 1 for admin"));
		assertEquals("Eagle Farm bankers.", stored(4).getOverview());
		// Each pair holds the button label and the channel name that its event message ends with.
		for (String[] button : new String[][] { { "Send 2", "Channel 2" }, { "Send 3", "Channel 3" }, { "Preview", "Preview" }, { "Test", "Test" } }) {
			press(button[0]);
			waitFor(button[1], () -> events().get(0).equals(sent + button[1] + " for admin"));
		}
	}

	@Test
	public void badSelectionsAndAnEmptyOverviewAreNotSaved() {
		open(3);
		set(overview(), "Nine?");
		Text leg2 = leg(2);
		// Each case lists leg 2's text, the overview, the expected dialog title and the expected
		// message. The three cases are a non-number, an empty overview, and a runner 9 that race 2
		// lacks, which is reported under a different title.
		String[][] cases = { { "2 - x", "Nine?", "Saving Exotic", "One or more selections have invalid values." },
				{ "2 - 9", "", "Saving Exotic", "You must enter an overview." },
				{ "2 - 9", "Nine?", "Saving Exotic Meeting", "Leg 2 REGULAR: race 2 has no runner 9" } };
		for (String[] c : cases) {
			set(leg2, c[0]);
			set(overview(), c[1]);
			press("Save");
			Shell warning = waitShell(c[2]);
			assertTrue(c[3], shows(warning, c[3]));
			press(warning, "OK");
		}
		// Setting an invalid value turns the field red; the background is read in the same ui
		// block, straight after setText.
		assertEquals(UIRenderingData.getRedColour(), ui(() -> {
			leg2.setText("2 - x");
			return leg2.getBackground();
		}));
		// After three refused saves the editor is still dirty, and the server keeps the seeded leg
		// 2 [2, 3, 4] and its overview.
		assertTrue(ui(() -> page().getActiveEditor().isDirty()));
		assertEquals(Arrays.asList(2, 3, 4), fns(stored(3), 2));
		assertEquals("Bankers at Randwick, go wide at Flemington.", stored(3).getOverview());
	}
}
