package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.command.handler.ImportGrvDataHandler;
import com.ei.hcp.client.command.handler.ImportHarnessDataHandler;
import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.core.model.HarnessMeeting;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ImportHarnessDialog;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.UserDTO;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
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
import org.joda.time.LocalDate;
import org.junit.Test;

/**
 * Jobs 34-36: importing GRV files, FoxPro data and harness meeting files from the Home view's
 * console. The file and folder choosers are native GTK dialogs that SWT cannot fill in: the tests
 * close them with a posted Escape and hand the samples (stubs/samples) over where the client's
 * code takes the chosen files up.
 */
public class ImportsTest extends JobTestCase {

	/**
	 * Resolved when the class loads; without stubs/samples every test of the class fails.
	 */
	private static final File SAMPLES = samples();
	/**
	 * The date of the sample files, as in their -20240309 names.
	 */
	private static final LocalDate MARCH_9 = new LocalDate(2024, 3, 9);

	/** stubs/samples, found upwards from the working directory (the product under tests/target). */
	private static File samples() {
		// Walks up to the file system root, where getParentFile returns null and ends the loop.
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			if (new File(dir, "stubs/samples").isDirectory()) return new File(dir, "stubs/samples");
		}
		throw new AssertionError("no stubs/samples");
	}

	/** Clicks the Home view's console button that runs this command. */
	private static void console(String command) {
		// The "." before the command stops it matching the tail of a longer action name.
		Label button = ui(() -> find(window(), Label.class, l -> l.getData() instanceof ConsoleButton
				&& ((ConsoleButton) l.getData()).getAction().endsWith("." + command)).get(0));
		// Posted asynchronously: the handler opens native and modal dialogs, and the test thread
		// has to stay free to close them.
		display().asyncExec(() -> button.notifyListeners(SWT.MouseUp, new Event()));
	}

	/**
	 * Waits for the UI thread to be in a native dialog of this class and closes it with Escape (no
	 * {@link #ui} meanwhile: the native dialog runs no SWT events).
	 */
	private static void escapeNative(String dialog) {
		// The UI thread's stack shows whether it is inside the named dialog's open(); a native
		// dialog has no SWT widget to look for.
		BooleanSupplier open = () -> Arrays.stream(display().getThread().getStackTrace()).anyMatch(
				f -> f.getClassName().equals("org.eclipse.swt.widgets." + dialog) && f.getMethodName().equals("open"));
		// Waits up to 20 s (200 × 100 ms) for the dialog to open.
		for (int i = 0; i < 200 && !open.getAsBoolean(); i++) sleep(100);
		// Up to five Escapes, each followed by up to 3 s (30 × 100 ms) for the dialog to go.
		for (int tries = 0; tries < 5 && open.getAsBoolean(); tries++) {
			// The pause lets the dialog be shown before the key is posted.
			sleep(1000);
			// Display.post injects OS-level key events, so a full key press needs both down and
			// up.
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event key = new Event();
				key.type = type;
				key.keyCode = key.character = SWT.ESC;
				display().post(key);
			}
			for (int i = 0; i < 30 && open.getAsBoolean(); i++) sleep(100);
		}
		// An open dialog still blocks the UI thread, so the test stops here.
		assertFalse(dialog + " still open", open.getAsBoolean());
	}

	/** Selects the item (by its text) of a list, table or combo as a click does. */
	private static void select(Widget widget, String item) {
		ui(() -> {
			// SWT's List is spelt out in full because java.util.List is imported.
			if (widget instanceof org.eclipse.swt.widgets.List) {
				((org.eclipse.swt.widgets.List) widget).setSelection(new String[] { item });
			} else if (widget instanceof Combo) {
				((Combo) widget).select(Arrays.asList(((Combo) widget).getItems()).indexOf(item));
			} else {
				Table table = (Table) widget;
				// Every row with this text is selected, and none when no row matches.
				table.setSelection(Arrays.stream(table.getItems()).filter(i -> i.getText().equals(item)).toArray(TableItem[]::new));
			}
			// A selection set in code sends no event, so the listener a click would trigger is run
			// here.
			widget.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	/** The button with this tooltip (the harness dialog has three "Add" buttons, the FoxPro radios no text). */
	private static Button tip(Shell shell, String tooltip) {
		return ui(() -> find(shell, Button.class, b -> tooltip.equals(b.getToolTipText())).get(0));
	}

	private static <T> T first(Shell shell, Class<T> type) {
		return ui(() -> find(shell, type, w -> true).get(0));
	}

	private static List<String> texts(Shell shell) {
		return ui(() -> find(shell, Text.class, t -> true).stream().map(Text::getText).collect(Collectors.toList()));
	}

	/** The message of a message dialog. */
	private static String message(Shell shell) {
		// Empty labels are skipped; the first label with text is taken as the message.
		return ui(() -> find(shell, Label.class, l -> !l.getText().isEmpty()).get(0).getText());
	}

	/** The stored races of the track's meeting on the date, as "number title distance". */
	private static List<String> races(LocalDate date, String track) {
		UserDTO user = Application.getUser().getLoggedOnUserDto();
		RaceService service = Application.getServiceProxy().getRaceService();
		return service.getMeetingsForDate(user, date.toDate()).stream().filter(m -> track.equals(m.getDescription()))
				.flatMap(m -> service.getRacesForMeeting(user, m.getId()).stream())
				.map(r -> r.getNumber() + " " + r.getTitle() + " " + r.getDistance()).sorted().collect(Collectors.toList());
	}

	/** Job 34: Import Files imports every data set uploaded and shows the GRV event log. */
	@Test
	public void grvImportImportsEveryUploadedDataSetAndShowsTheLog() throws Exception {
		logon("admin", "admin");
		// The upload the handler makes for each file chosen in its native dialog.
		byte[] sample = Files.readAllBytes(new File(SAMPLES, "ff-mead-20240309.xml").toPath());
		// The sample is uploaded here as the handler would upload it, so the dialog only finds
		// files already on the server.
		assertTrue(Application.getServiceProxy().getGrvImportService().importFile(sample, "ff-mead-20240309.xml"));
		console("importGrvData");
		click(ui(() -> button(waitShell("GRV Importer"), "Import Files")));
		escapeNative("FileDialog");
		escapeNative("MessageBox"); // "No files were selected ... Only files that exist on server will be used."
		Shell log = waitShell("Software Event Log");
		List<String> rows = ui(() -> Arrays.stream(first(log, Table.class).getItems()).map(i -> i.getText(2)).collect(Collectors.toList()));
		// Column 2 of the log is the message; one must end with the sample's import summary.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.endsWith("(ff-mead-20240309.xml): The Meadows 2024-03-09, 2 races, 8 runners.")));
		assertEquals(Arrays.asList("1 Meadows Maiden 525", "2 Grade 5 Stakes 600"), races(MARCH_9, "The Meadows"));
	}

	/** Job 34, Convert RR to FF: the handler's converter writes the server's full fields beside the rr- file. */
	@Test
	public void convertWritesTheFullFieldsFileBesideTheRaceResults() throws Exception {
		logon("admin", "admin");
		console("importGrvData");
		click(ui(() -> button(waitShell("GRV Importer"), "Convert RR to FF")));
		escapeNative("FileDialog"); // no file: nothing is converted
		File rr = new File(Files.createTempDirectory("barr-grv").toFile(), "rr-mead-20240309.xml");
		String xml = new String(Files.readAllBytes(new File(SAMPLES, "ff-mead-20240309.xml").toPath()), "UTF-8");
		// Turns the full-fields sample into race results: type RR, and every runner numbered 1
		// also gets place 1.
		Files.write(rr.toPath(), xml.replace("type=\"FF\"", "type=\"RR\"").replace("number=\"1\" box", "place=\"1\" number=\"1\" box").getBytes("UTF-8"));
		// What convertGRVFiles runs for the chosen file.
		Constructor<?> converter = Class.forName(ImportGrvDataHandler.class.getName() + "$GrvFileConverter")
				.getDeclaredConstructor(ImportGrvDataHandler.class, byte[].class, File.class);
		// setAccessible lets a non-public constructor be called.
		converter.setAccessible(true);
		((IRunnableWithProgress) converter.newInstance(new ImportGrvDataHandler(), Files.readAllBytes(rr.toPath()), rr))
				.run(new NullProgressMonitor());
		// The output keeps the input's name with rr- changed to ff-, in the same folder.
		String ff = new String(Files.readAllBytes(new File(rr.getParentFile(), "ff-mead-20240309.xml").toPath()), "UTF-8");
		// The result must be full fields with runner data from the server and no place attributes
		// left.
		assertTrue(ff, ff.contains("<grv type=\"FF\">") && ff.contains("name=\"Golden Storm\"") && !ff.contains("place="));
	}

	/** Opens Import FoxPro Data, chooses the mode (by its radio's tooltip) and the date in the calendar. */
	private static Shell foxPro(String mode, LocalDate date) {
		console("importFoxProData");
		Shell shell = waitShell("Import FoxPro Data Criteria");
		Button radio = tip(shell, mode);
		// The radio is selected in code first, then clicked so its listeners run with the new
		// state.
		ui(() -> radio.setSelection(true));
		click(radio);
		Text dateText = first(shell, Text.class);
		// Posted asynchronously because the calendar chooser this opens can block until it closes;
		// button 1 is a left click.
		display().asyncExec(() -> {
			Event down = new Event();
			down.button = 1;
			dateText.notifyListeners(SWT.MouseDown, down);
		});
		Shell[] chooser = new Shell[1];
		waitFor("the calendar", () -> Arrays.stream(display().getShells())
				.anyMatch(s -> s.isVisible() && !find(s, DateTime.class, d -> true).isEmpty() && (chooser[0] = s) != null));
		DateTime calendar = first(chooser[0], DateTime.class);
		// DateTime months are zero-based, so March is 2.
		ui(() -> calendar.setDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()));
		click(calendar);
		press(chooser[0], "OK");
		return shell;
	}

	/** Job 35: tomorrow's FoxPro tracks; one track's meeting, then all meetings of the date. */
	@Test
	public void foxProImportsOneTrackThenAllMeetingsOfTheDate() {
		logon("admin", "admin");
		// Tomorrow in the JVM's default time zone.
		LocalDate tomorrow = new LocalDate().plusDays(1);
		Shell shell = foxPro("Import a single meeting", tomorrow);
		org.eclipse.swt.widgets.List tracks = first(shell, org.eclipse.swt.widgets.List.class);
		// The list's own order is compared, not a sorted one.
		assertEquals(Arrays.asList("Randwick", "Eagle Farm", "Menangle"), ui(() -> Arrays.asList(tracks.getItems())));
		select(tracks, "Randwick");
		press(shell, "Import");
		// Single mode imports Randwick only; Eagle Farm stays empty until the import of all
		// meetings.
		waitFor("Randwick imported", () -> races(tomorrow, "Randwick").size() == 3);
		assertTrue(races(tomorrow, "Eagle Farm").isEmpty());

		press(foxPro("Import all meetings", tomorrow), "Import");
		waitFor("all imported", () -> races(tomorrow, "Menangle").size() == 2);
		assertEquals(Arrays.asList("1 Maiden Plate 1200", "2 Eagle Farm Handicap 1400"), races(tomorrow, "Eagle Farm"));
		assertEquals(3, races(tomorrow, "Randwick").size());
	}

	/** Job 35's checks: a date, and in single mode a track, are required; a date without FoxPro data fails. */
	@Test
	public void foxProNeedsADateAndATrackAndReportsADateWithoutData() {
		logon("admin", "admin");
		console("importFoxProData");
		Shell empty = waitShell("Import FoxPro Data Criteria");
		press(empty, "Import");
		Shell warning = waitShell("Import FoxPro");
		assertEquals("Import criteria invalid:\n\nYou must select a meeting date\n", message(warning));
		press(warning, "OK");
		// Closed here, because foxPro opens a fresh dialog from the console.
		ui(() -> empty.close());

		Shell shell = foxPro("Import a single meeting", MARCH_9);
		// Choosing a date without data reports an error at once, before Import is pressed.
		Shell error = waitShell("Import FoxPro");
		assertEquals("An error occured.\n\n Details: No data exists for meeting date", message(error));
		press(error, "OK");
		// The dialog stays usable after that error; without a track chosen, Import is refused.
		press(shell, "Import");
		warning = waitShell("Import FoxPro");
		assertEquals("Import criteria invalid:\n\nYou must select a track\n", message(warning));
		press(warning, "OK");

		Button all = tip(shell, "Import all meetings");
		ui(() -> all.setSelection(true));
		click(all);
		press(shell, "Import");
		error = waitShell("Import FoxPro");
		// In all-meetings mode the missing data is only reported on Import, in different wording.
		assertEquals("An error occured.\n\n Details: No FoxPro data for 2024-03-09.", message(error));
	}

	/** Job 36: the folder's files are parsed; adding the track, the meeting with its races, and overwriting a race. */
	@Test
	public void harnessImportAddsTheTrackTheMeetingAndItsRaces() throws Exception {
		logon("admin", "admin");
		console("importHarnessData");
		escapeNative("DirectoryDialog"); // cancelled: nothing is read, no dialog opens
		// Only visible shells whose title starts with Import Harness count.
		assertFalse(ui(() -> Arrays.stream(display().getShells()).anyMatch(s -> s.isVisible() && s.getText().startsWith("Import Harness"))));

		// What the handler does with the folder chosen in its native dialog.
		String folder = new File(SAMPLES, "harness").getPath();
		List<HarnessMeeting> invalid = new ArrayList<>(), valid = new ArrayList<>();
		// Called reflectively on the samples' harness folder, as happens after the folder chooser
		// returns.
		Method validateFiles = ImportHarnessDataHandler.class.getDeclaredMethod("validateFiles", String.class, List.class, List.class);
		validateFiles.setAccessible(true);
		// Fills the invalid and valid lists in place; the dialog then shows them.
		validateFiles.invoke(new ImportHarnessDataHandler(), folder, invalid, valid);
		// Posted asynchronously because the dialog's open() blocks until it closes.
		display().asyncExec(() -> new ImportHarnessDialog(window(), folder, invalid, valid).open());
		Shell shell = waitShell("Import Harness Data");

		List<org.eclipse.swt.widgets.List> files = ui(() -> find(shell, org.eclipse.swt.widgets.List.class, l -> true));
		// The first list holds the files that failed to parse, the second the parsed ones.
		assertEquals(Arrays.asList("gloucester-20240309.html"), ui(() -> Arrays.asList(files.get(0).getItems())));
		select(files.get(0), "gloucester-20240309.html");
		// The first text shows the selected invalid file's parse errors, one per line.
		assertEquals("Could not parse a Race Distance\nCould not parse Horse Number\n", texts(shell).get(0));
		select(files.get(1), "redcliffe-20240309.html");
		assertEquals(Arrays.asList("Redcliffe", "Sat, 9 March 2024", "2"), texts(shell).subList(1, 4));
		// The check labels are track, meeting and race, in that order; each starts as <Check>.
		List<Label> checks = ui(() -> find(shell, Label.class, l -> l.getText().matches("<Check>|Exists|Not Exist")));
		assertEquals("Not Exist", ui(() -> checks.get(0).getText()));

		click(tip(shell, "Add track"));
		Shell track = waitShell("Add Track");
		// Only the enabled combo is the state; choosing one fills the time zone into the second
		// text.
		select(ui(() -> find(track, Combo.class, c -> c.isEnabled()).get(0)), "Queensland");
		assertEquals("Australia/Brisbane", texts(track).get(1));
		press(track, "Accept");
		assertEquals(Arrays.asList("Exists", "Not Exist"), ui(() -> Arrays.asList(checks.get(0).getText(), checks.get(1).getText())));

		click(tip(shell, "Add meeting"));
		settle();
		assertEquals("Exists", ui(() -> checks.get(1).getText()));
		// Add meeting stores the meeting together with both races from the file.
		assertEquals(Arrays.asList("1 Redcliffe Maiden Pace 1780", "2 Bayside Handicap Pace 2280"), races(MARCH_9, "Redcliffe"));

		List<Table> tables = ui(() -> find(shell, Table.class, t -> true));
		select(tables.get(0), "1");
		assertEquals(Arrays.asList("Bettor Dreams", "Sky Pilot", "Red Rascal "), // cut before "(Late"
				ui(() -> Arrays.stream(tables.get(1).getItems()).map(i -> i.getText(1)).collect(Collectors.toList())));
		assertEquals("Exists", ui(() -> checks.get(2).getText()));
		press(shell, "Overwrite");
		// Overwriting race 1 replaces it, so the meeting still has two races.
		assertEquals(2, races(MARCH_9, "Redcliffe").size());

		select(files.get(1), "menangle-20240309.html");
		// Menangle's track is known but it has no meeting stored for this date.
		assertEquals(Arrays.asList("Exists", "Not Exist"), ui(() -> Arrays.asList(checks.get(0).getText(), checks.get(1).getText())));
	}
}
