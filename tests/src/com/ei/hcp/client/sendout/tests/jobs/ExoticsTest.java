package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ei.hcp.services.ISendoutScreenColour;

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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 25-27 on the seed's exotics (2: past quaddie, 3: today's big six, 4: past big six; 1 is
 * the meeting quaddie that meeting management uses): browse and edit, guides, sends.
 */
public class ExoticsTest extends JobTestCase {

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Runs com.ei.hcp.client.command.x, as its console button does. */
	public static void command(String x) {
		ui(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.ei.hcp.client.command." + x, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		settle();
	}

	/** The last 50 messages of the server's event log, newest first. */
	public static List<String> events() {
		return Application.getServiceProxy().getEventLogService().getMostRecentLoggingEvents(Application.getUser().getLoggedOnUserDto(), 50, null, null)
				.stream().map(LogEventDTO::getMessage).collect(Collectors.toList());
	}

	public static boolean shows(Shell shell, String text) {
		return !find(shell, Label.class, l -> l.getText().contains(text)).isEmpty();
	}

	private static ExoticMeetingOpportunityDTO stored(long id) {
		return Application.getServiceProxy().getExoticsService().getExoticMeetingById(Application.getUser().getLoggedOnUserDto(), id);
	}

	private static List<Integer> regular(ExoticMeetingOpportunityDTO exotic, int leg) {
		return exotic.getMeetingSelection(ExoticMeetingSelectionType.REGULAR).findSelectionByLegNumber(leg).getRacingFieldMembers()
				.stream().map(RacingFieldMemberDTO::getFieldNumber).collect(Collectors.toList());
	}

	/** The navigator's exotics by id, with the type headings expanded as a click on them does. */
	private static Map<Long, TreeItem> listed() {
		return ui(() -> {
			Tree tree = find(window(), Tree.class, Tree::isVisible).get(0);
			Map<Long, TreeItem> items = new HashMap<>();
			for (TreeItem type : tree.getItems()) {
				Event expand = new Event();
				expand.item = type;
				tree.notifyListeners(SWT.Expand, expand);
				type.setExpanded(true);
				for (TreeItem leaf : type.getItems()) {
					items.put(((ExoticMeetingOpportunityDTO) ((TreeViewNode) leaf.getData()).getContent()).getId(), leaf);
				}
			}
			return items;
		});
	}

	/** Ticks or clears the view menu's Show All Exotics. */
	private static void showAll(boolean all) {
		ui(() -> {
			for (IContributionItem item : page().findView(ExoticsNavigatorView.ID).getViewSite().getActionBars().getMenuManager().getItems()) {
				IAction action = ((ActionContributionItem) item).getAction();
				if (action.isChecked() != all) {
					action.setChecked(all);
					action.runWithEvent(new Event());
				}
			}
		});
	}

	/** Opens the navigator with all exotics shown and double-clicks the exotic. */
	private static void open(long id) {
		command("openExoticsNavigator");
		showAll(true);
		TreeItem item = listed().get(id);
		ui(() -> {
			item.getParent().setSelection(item);
			Event event = new Event();
			event.item = item;
			item.getParent().notifyListeners(SWT.DefaultSelection, event);
		});
		waitFor("the exotic's editor", () -> page().getActiveEditor() instanceof ExoticsMeetingEditor);
	}

	/** A leg's regular (column 1) or value (column 3) selection field. */
	private static Text leg(int number, int column) {
		return ui(() -> (Text) find(window(), Label.class, l -> l.isVisible() && l.getText().equals("Leg " + number)).get(0).getParent().getChildren()[column]);
	}

	private static Text overview() {
		return ui(() -> find(window(), Text.class, t -> t.isVisible() && t.getTextLimit() == 200).get(0));
	}

	/** Presses a button of the open exotic's editor (its root is four levels above the overview). */
	private static void press(String label) {
		click(ui(() -> button(overview().getParent().getParent().getParent().getParent(), label)));
		settle();
	}

	private static void type(Text text, String value) {
		ui(() -> text.setText(value));
	}

	/**
	 * Closes stray dialogs and the editors unsaved (the Home perspective's listener would save
	 * them), then shows the Home perspective again, where JobTestCase.cleanUp finds Logout.
	 */
	public static void home() {
		ui(() -> {
			for (Shell s : display().getShells()) {
				if (s != window() && s.isVisible()) s.close();
			}
			page().closeAllEditors(false);
			try {
				PlatformUI.getWorkbench().showPerspective("com.ei.hcp.client.perspective.home", PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Before
	public void logonAdmin() {
		logon("admin", "admin");
	}

	@After
	public void goHome() {
		home();
	}

	@Test
	public void browseShowAllThenEditAQuaddieAndReopenIt() {
		command("openExoticsNavigator");
		showAll(false);
		Map<Long, TreeItem> listed = listed();
		assertTrue("today's exotics", listed.keySet().containsAll(Arrays.asList(1L, 3L)));
		assertFalse("past exotics are hidden", listed.containsKey(2L) || listed.containsKey(4L));
		showAll(true);
		assertTrue(listed().keySet().containsAll(Arrays.asList(1L, 2L, 3L, 4L)));

		open(2);
		assertEquals("QUADDIE", ui(() -> page().getActiveEditor().getTitle()));
		assertEquals("2 - 4", ui(() -> leg(1, 1).getText()));
		type(leg(1, 1), "1 - 4");
		type(leg(4, 3), "5");
		type(overview(), "Box 1 leads all night.");
		assertTrue(ui(() -> page().getActiveEditor().isDirty()));
		ui(() -> {
			Combo combo = find(window(), Combo.class, Combo::isVisible).get(0);
			combo.select(Arrays.asList(combo.getItems()).indexOf("Green"));
			combo.notifyListeners(SWT.Selection, new Event());
		});
		Long green = Application.getRenderData().getGreyhoundScreenColourChoices().stream()
				.filter(c -> c.getDescription().equals("Green")).map(ISendoutScreenColour::getId).findFirst().get();
		waitFor("the colour stored", () -> green.equals(stored(2).getScreenColourId()));
		press("Save");
		waitFor("the editor saved", () -> !page().getActiveEditor().isDirty());

		ExoticMeetingOpportunityDTO saved = stored(2);
		assertEquals("Box 1 leads all night.", saved.getOverview());
		assertEquals(Arrays.asList(1, 4), regular(saved, 1));
		assertEquals(Arrays.asList(5), saved.getMeetingSelection(ExoticMeetingSelectionType.VALUE).findSelectionByLegNumber(4)
				.getRacingFieldMembers().stream().map(RacingFieldMemberDTO::getFieldNumber).collect(Collectors.toList()));
		assertEquals(Arrays.asList(1, 2, 3), regular(saved, 2));

		ui(() -> page().closeAllEditors(false));
		open(2);
		assertEquals("1 - 4", ui(() -> leg(1, 1).getText()));
		assertEquals("5", ui(() -> leg(4, 3).getText()));
		assertEquals("Box 1 leads all night.", ui(() -> overview().getText()));
		assertEquals("Green", ui(() -> find(window(), Combo.class, Combo::isVisible).get(0).getText()));
	}

	@Test
	public void createPreviewAndUploadTheGuideInColourThenGreyscale() throws Exception {
		String title = "Big Six: Randwick R1-R3, Eagle Farm R1-R3";
		File colour = new File("Randwick-Eagle Farm Big Six-COLOUR.pdf");
		File greyscale = new File("Randwick-Eagle Farm Big Six-GREYSCALE.pdf");
		colour.delete();
		greyscale.delete();
		open(4);
		press("Create GUG");
		waitFor("both guides", () -> events().contains("Generated the GREYSCALE guide of " + title));
		assertTrue(events().contains("Generated the COLOUR guide of " + title));

		press("Preview GUG");
		waitFor("the previews", () -> greyscale.exists());
		String pdf = new String(Files.readAllBytes(colour.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("COLOUR") && pdf.contains("Leg 6: Eagle Farm R3"));
		assertTrue(new String(Files.readAllBytes(greyscale.toPath()), StandardCharsets.ISO_8859_1).contains("GREYSCALE"));

		press("Upload GUG");
		waitFor("both uploads", () -> events().contains("Uploaded the GREYSCALE guide of " + title));
		assertTrue(events().contains("Uploaded the COLOUR guide of " + title));
	}

	@Test
	public void sendToEveryChannelSavesTheEditorFirst() {
		String sent = "Sent exotic Big Six: Randwick R1-R3, Eagle Farm R1-R3 to ";
		open(4);
		type(overview(), "Eagle Farm bankers.");
		press("Send");
		press(waitShell("Save"), "Yes");
		waitFor("channel 1", () -> events().get(0).equals(sent + "Channel 1 for admin"));
		assertEquals("Eagle Farm bankers.", stored(4).getOverview());
		for (String[] button : new String[][] { { "Send 2", "Channel 2" }, { "Send 3", "Channel 3" }, { "Preview", "Preview" }, { "Test", "Test" } }) {
			press(button[0]);
			waitFor(button[1], () -> events().get(0).equals(sent + button[1] + " for admin"));
		}
	}

	@Test
	public void badSelectionsAndAnEmptyOverviewAreNotSaved() {
		open(3);
		type(overview(), "Nine?");
		Text leg2 = leg(2, 1);
		type(leg2, "2 - x");
		assertEquals(UIRenderingData.getRedColour(), ui(() -> leg2.getBackground()));
		press("Save");
		Shell warning = waitShell("Saving Exotic");
		assertTrue(ui(() -> shows(warning, "One or more selections have invalid values.")));
		press(warning, "OK");

		type(leg2, "2 - 9");
		type(overview(), "");
		press("Save");
		Shell noOverview = waitShell("Saving Exotic");
		assertTrue(ui(() -> shows(noOverview, "You must enter an overview.") && !shows(noOverview, "invalid")));
		press(noOverview, "OK");

		type(overview(), "Nine?");
		press("Save");
		Shell refused = waitShell("Saving Exotic Meeting");
		assertTrue(ui(() -> shows(refused, "Leg 2 REGULAR: race 2 has no runner 9")));
		press(refused, "OK");
		assertTrue(ui(() -> page().getActiveEditor().isDirty()));
		assertEquals(Arrays.asList(2, 3, 4), regular(stored(3), 2));
		assertEquals("Bankers at Randwick, go wide at Flemington.", stored(3).getOverview());
	}

	@Test
	public void previewAndUploadNeedAGeneratedGuide() {
		open(3);
		press("Preview GUG");
		Shell preview = waitShell("Preview GUG");
		assertTrue(ui(() -> shows(preview, "Unable to fetch file for Sydney-Melbourne Big Six COLOUR")));
		press(preview, "OK");
		press("Upload GUG");
		Shell upload = waitShell("GUG Upload");
		assertTrue(ui(() -> shows(upload, "Unable to upload exotic GUG for : Sydney-Melbourne Big Six")));
	}
}
