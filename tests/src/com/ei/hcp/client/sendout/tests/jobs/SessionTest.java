/*
 * Drives logon and logoff on the Home view and reads the result back from widgets. console() maps
 * each console label to whether it shows its button's normal image, title() reads the window
 * title, and shownTexts() collects the visible read-only texts. Each test logs on through the
 * inherited logon helper, then checks the console map, the title suffix and the shown texts
 * against the user's rights.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.AccessRight;
import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.tests.JobTestCase;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Job 1: log on and off on the Home view; the console enables the buttons the user's rights match. */
public class SessionTest extends JobTestCase {

	/** The Home view's console buttons, each with whether it shows its normal (enabled) image. */
	private static Map<ConsoleButton, Boolean> console() {
		return ui(() -> {
			Map<ConsoleButton, Boolean> buttons = new LinkedHashMap<>();
			for (Label label : find(window(), Label.class, l -> l.getData() instanceof ConsoleButton)) {
				ConsoleButton button = (ConsoleButton) label.getData();
				// Enabled means the label holds the very same image object as the button's normal
				// image (an == test), not merely an equal one.
				buttons.put(button, label.getImage() == button.getImageNormal());
			}
			return buttons;
		});
	}

	private static String title() {
		return ui(() -> window().getText());
	}

	/** The visible read-only texts: the logon error line, or the logged-on name. */
	private static List<String> shownTexts() {
		// A text counts only if it is visible, styled READ_ONLY and non-empty, so editable logon
		// fields and blank read-only lines are left out.
		return ui(() -> find(window(), Text.class, t -> t.isVisible() && (t.getStyle() & SWT.READ_ONLY) != 0 && !t.getText().isEmpty())
				.stream().map(Text::getText).collect(Collectors.toList()));
	}

	@Test
	public void adminLogsOnWithEveryButtonAndLogsOff() {
		String before = title().trim();
		logon("admin", "admin");
		Map<ConsoleButton, Boolean> console = console();
		// Without this check an empty console would pass the next assertion, since
		// containsValue(false) is false for an empty map.
		assertFalse(console.isEmpty());
		assertFalse("every button enabled", console.containsValue(false));
		// The title keeps its logged-off text as a prefix and gains the user name in braces, e.g.
		// before followed by "    { admin }".
		assertTrue(title(), title().startsWith(before) && title().endsWith("    { admin }"));
		assertEquals(Arrays.asList("admin"), shownTexts());

		// the perspective bar leads back to Home from a job's perspective, still logged on
		IWorkbenchPage page = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage());
		ui(() -> page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("com.ei.hcp.client.perspective.sendout")));
		// Picks the first tool bar item whose text or tool tip is Home; get() fails the test if
		// there is none.
		click(ui(() -> find(window(), ToolBar.class, t -> true).stream().flatMap(t -> Arrays.stream(t.getItems()))
				.filter(i -> "Home".equals(i.getText()) || "Home".equals(i.getToolTipText())).findFirst().get()));
		settle();
		assertEquals("com.ei.hcp.client.perspective.home", ui(() -> page.getPerspective().getId()));

		click(ui(() -> button(window(), "Logout")));
		settle();
		assertFalse("no button enabled", console().containsValue(true));
		// Logging off restores the title to its trimmed logged-off text.
		assertEquals(before, title().trim());
		assertTrue(ui(() -> button(window(), "Login").isVisible()));
	}

	@Test
	public void analystGetsOnlyTheAnalyseRaceButtons() {
		logon("analyst", "analyst");
		Map<ConsoleButton, Boolean> console = console();
		// Each button must be enabled exactly when its allowed rights include ANALYSE_RACE; the
		// button code names a failing entry.
		console.forEach((button, enabled) -> assertEquals(button.getCode(),
				button.getAllowedAccessRights().contains(AccessRight.ANALYSE_RACE), enabled));
		// Both values must occur, so the analyst sees a mix and the rights check above is not
		// passed by an all-enabled or all-disabled console.
		assertTrue(console.containsValue(true));
		assertTrue(console.containsValue(false));
		assertTrue(title(), title().endsWith("{ analyst }"));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndEnablesNothing() {
		logon("admin", "wrong");
		List<String> shown = shownTexts();
		// The only visible read-only text is the error line; the list itself is the failure
		// message.
		assertEquals(shown.toString(), 1, shown.size());
		assertFalse("no button enabled", console().containsValue(true));
		assertFalse(title().contains("{"));
		assertTrue(ui(() -> button(window(), "Login").isVisible()));

		logon("admin", "admin");
		// After a good logon the error line is gone and only the user name shows.
		assertEquals("the error is cleared", Arrays.asList("admin"), shownTexts());
	}
}
