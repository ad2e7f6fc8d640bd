/*
 * Drives three admin jobs through the real window: searching a dog, renaming one dog to another,
 * and downloading and uploading a rules table. Each test logs on as admin first. The helpers find
 * fields by the label just before them, and drive lists and combos by setting the selection and
 * firing Selection. For the native file chooser, upload posts real key events to the display and
 * uses uiFree to tell when the chooser holds the UI thread. Outcomes are checked through the
 * service proxy, the event log (ExoticsTest.events) and the downloaded file.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static com.ei.hcp.client.sendout.tests.jobs.ExoticsTest.command;
import static com.ei.hcp.client.sendout.tests.jobs.ExoticsTest.page;
import static com.ei.hcp.client.sendout.tests.jobs.ResultsTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.search.RenameDogFormEditor;
import com.ei.hcp.client.sendout.ui.editors.search.SearchDogFormEditor;
import com.ei.hcp.remoting.dto.CompetitorDTO;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/** Jobs 41 (search a dog), 42 (rename dogs, on the seed's Xeno dogs) and 43 (rules tables). */
public class DogsAndRulesTest extends JobTestCase {

	/** The visible controls beside each label with this text, left to right. */
	@SuppressWarnings("unchecked")
	private static <T extends Control> List<T> beside(String label) {
		// The control just after the label among its parent's children is taken as the field. A
		// label that is last in its parent makes get throw. A control of the wrong type surfaces
		// as a ClassCastException where it is used.
		return ui(() -> find(window(), Label.class, l -> l.isVisible() && l.getText().equals(label)).stream().map(l -> {
			List<Control> row = Arrays.asList(l.getParent().getChildren());
			return (T) row.get(row.indexOf(l) + 1);
		}).collect(Collectors.toList()));
	}

	/** The visible search fields, left to right. */
	private static List<Text> nameFields() {
		return beside("Name: ");
	}

	private static List<org.eclipse.swt.widgets.List> lists() {
		return ui(() -> find(window(), org.eclipse.swt.widgets.List.class, org.eclipse.swt.widgets.List::isVisible));
	}

	/** Types a search and picks the result, as a click in the list does. */
	private static List<String> searchAndPick(int side, String text, String pick) {
		// The text is set in one UI call and the list is read in a later one, so the list is read
		// only after this call's listeners have run.
		ui(() -> nameFields().get(side).setText(text));
		return ui(() -> {
			org.eclipse.swt.widgets.List list = lists().get(side);
			list.setSelection(list.indexOf(pick));
			list.notifyListeners(SWT.Selection, new Event());
			return Arrays.asList(list.getItems());
		});
	}

	private static void choose(Shell shell, String item) {
		ui(() -> {
			Combo combo = find(shell, Combo.class, c -> true).get(0);
			combo.select(combo.indexOf(item));
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	/**
	 * display().post injects into the OS event queue, so the key reaches whichever native window
	 * has focus, such as the file chooser, unlike notifyListeners.
	 */
	private static void post(int type, int keyCode, char character) {
		Event event = new Event();
		event.type = type;
		event.keyCode = keyCode;
		event.character = character;
		display().post(event);
	}

	private static void stroke(int keyCode, char character) {
		post(SWT.KeyDown, keyCode, character);
		post(SWT.KeyUp, keyCode, character);
		sleep(20);
	}

	private static String download() throws Exception {
		File file = new File("RaceDataRules.xls");
		// Deleting any earlier file first means waitFor only succeeds on the new download; the
		// path is relative to the working directory.
		file.delete();
		menu("Configuration", "Download Rules");
		Shell shell = waitShell("Download Rules");
		choose(shell, "Race Data");
		press(shell, "Download");
		waitFor("the rules file", file::exists);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Whether a syncExec runs within 2 s: it does not while the native file chooser is open. */
	private static boolean uiFree() throws InterruptedException {
		// The probe is a daemon so a probe stuck behind the chooser cannot keep the JVM alive;
		// isAlive after a 2000 ms join means syncExec did not get through.
		Thread probe = new Thread(() -> display().syncExec(() -> {}));
		probe.setDaemon(true);
		probe.start();
		probe.join(2000);
		return !probe.isAlive();
	}

	/** Upload Rules, the file picked in the file chooser with Ctrl+L, its path and Enter; leaves the result dialog open. */
	private static void upload(String rules) throws Exception {
		File file = File.createTempFile("rules", ".xls");
		Files.write(file.toPath(), rules.getBytes(StandardCharsets.UTF_8));
		menu("Configuration", "Upload Rules");
		Shell shell = waitShell("Upload Rules");
		click(ui(() -> button(shell, "...")));
		// Up to 10 checks, each taking up to about 2.1 s, stopping as soon as the UI thread is
		// busy, which means the chooser is open.
		for (int i = 0; i < 10 && uiFree(); i++) sleep(100);
		// Ctrl is held down around the 'l' stroke so the chooser receives Ctrl+L; the letters are
		// sent with key code 0 and only a character.
		post(SWT.KeyDown, SWT.CTRL, '\0');
		stroke(0, 'l');
		post(SWT.KeyUp, SWT.CTRL, '\0');
		sleep(500);
		for (char c : file.getAbsolutePath().toCharArray()) stroke(0, c);
		// Rounds 0 and 1 send Enter and round 2 sends Escape; the loop stops once the UI thread is
		// free again, meaning the chooser has closed.
		for (int i = 0; i < 3; i++) {
			sleep(500);
			stroke(i < 2 ? SWT.CR : SWT.ESC, '\0');
			if (uiFree()) break;
		}
		// Exactly one Text of the dialog must show the full temp path before Upload is pressed.
		waitFor("the picked file", () -> find(shell, Text.class, t -> t.getText().equals(file.getAbsolutePath())).size() == 1);
		choose(shell, "Race Data");
		press(shell, "Upload");
		file.delete();
	}

	@Before
	public void logonAdmin() {
		logon("admin", "admin");
	}

	@Test
	public void searchADogAndViewItsForm() {
		command("searchDog");
		assertEquals("com.ei.hcp.client.perspective.search", ui(() -> page().getPerspective().getId()));
		assertTrue(ui(() -> page().getActiveEditor() instanceof SearchDogFormEditor));
		List<String> found = searchAndPick(0, "Misty", "Misty Storm");
		// Every name must start with "Misty", so the default search only matches the start of a
		// name.
		assertTrue(found.toString(), found.contains("Misty Storm") && found.stream().allMatch(n -> n.startsWith("Misty")));
		assertTrue(ui(() -> !find(window(), Label.class, l -> l.getText().equals("Found " + found.size() + " results")).isEmpty()));
		waitFor("the dog's form", () -> !find(window(), Label.class, l -> l.isVisible() && l.getText().equals("Misty Storm (D)")).isEmpty());

		// Neither a shorter start ("Mis") nor a later word ("Storm") lists anything until Anywhere
		// in name is checked.
		ui(() -> nameFields().get(0).setText("Mis"));
		assertEquals(0, (int) ui(() -> lists().get(0).getItemCount()));
		ui(() -> nameFields().get(0).setText("Storm"));
		assertEquals(0, (int) ui(() -> lists().get(0).getItemCount()));
		ui(() -> {
			Button anywhere = DogsAndRulesTest.<Button>beside("Anywhere in name:").get(0);
			anywhere.setSelection(true);
			anywhere.notifyListeners(SWT.Selection, new Event());
		});
		List<String> anywhere = ui(() -> Arrays.asList(lists().get(0).getItems()));
		// After the checkbox fires, the same "Storm" text must list exactly 8 names, each ending
		// in " Storm".
		assertTrue(anywhere.toString(), anywhere.size() == 8 && anywhere.contains("Misty Storm") && anywhere.stream().allMatch(n -> n.endsWith(" Storm")));
	}

	@Test
	public void renameAnOldDogToANewOne() {
		command("renameDog");
		assertTrue(ui(() -> page().getActiveEditor() instanceof RenameDogFormEditor));
		assertEquals(Arrays.asList("Xeno Rover"), searchAndPick(0, "Xeno Rov", "Xeno Rover"));
		// Rename Dogs stays disabled until a dog is also picked on the right-hand side.
		assertTrue("Rename Dogs waits for the new dog", ui(() -> !button(window(), "Rename Dogs").isEnabled()));
		assertEquals(Arrays.asList("Xeno Ranger"), searchAndPick(1, "Xeno Ran", "Xeno Ranger"));
		assertTrue(ui(() -> !find(window(), Label.class, l -> l.getText().equals("Xeno Rover to Xeno Ranger")).isEmpty()));
		press(window(), "Rename Dogs");
		press(waitShell("Dog Rename"), "Yes");

		// Called straight from the test thread. After the rename, only Xeno Ranger remains among
		// the "Xeno" dogs.
		List<CompetitorDTO> xeno = Application.getServiceProxy().getCompetitorFormService().searchForCompetitor(Application.getUser().getLoggedOnUserDto(), "Xeno", false);
		assertEquals(Arrays.asList("Xeno Ranger"), xeno.stream().map(CompetitorDTO::getName).collect(Collectors.toList()));
		assertTrue(ExoticsTest.events().contains("admin renamed Xeno Rover to Xeno Ranger: 1 runs moved."));
		List<CompetitorFormRunDTO> runs = Application.getServiceProxy().getCompetitorFormService()
				.getCompetitorForm(Application.getUser().getLoggedOnUserDto(), xeno.get(0).getId()).getRuns();
		assertEquals(1, runs.size());
		// The moved run keeps its finish position of 6.
		assertEquals(6, (int) runs.get(0).getFinishPosition());
	}

	@Test
	public void sysAdminDownloadsAndUploadsARulesTable() throws Exception {
		String original = download();
		// The file is tab-separated with a Rule, Condition, Action header row.
		assertTrue(original, original.startsWith("Rule\tCondition\tAction\n") && original.contains("LowRating\trating below 40"));
		upload("Rule\tCondition\tAction\nHighRating\trating above 90\tmark as the good thing\n");
		press(waitShell("Rules Upload"), "OK");
		assertEquals("Rule\tCondition\tAction\nHighRating\trating above 90\tmark as the good thing\n", download());
		// 72 is the byte length of the uploaded text: a 22-byte header plus a 50-byte rule line.
		assertTrue(ExoticsTest.events().contains("Race Data rules recompiled from 72 bytes uploaded by admin"));
		// An empty file is refused; the refusal dialog is titled "Rule Upload", while the success
		// dialog is titled "Rules Upload".
		upload("");
		Shell refused = waitShell("Rule Upload");
		assertTrue(message(refused).contains("Details: The Race Data rules file is empty"));
		press(refused, "OK");
		// The original table is put back and checked byte for byte so later runs start from the
		// same rules.
		upload(original);
		press(waitShell("Rules Upload"), "OK");
		assertEquals(original, download());
	}
}
