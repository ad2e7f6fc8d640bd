package com.ei.hcp.client.sendout.tests;

import com.ei.hcp.client.sendout.ui.application.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

/**
 * Base of the job tests. Tests run off the UI thread and drive the real widgets: UI work goes
 * through {@link #ui}, clicks are posted with {@link #click} so a modal dialog they open can be
 * found with {@link #waitShell} and handled from the test.
 */
public abstract class JobTestCase {

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Runs on the UI thread and returns its value; a failure there is rethrown here. */
	@SuppressWarnings("unchecked")
	public static <T> T ui(Supplier<T> s) {
		// Slot 0 takes the value and slot 1 whatever was thrown, because the lambda cannot assign
		// locals of this method.
		Object[] out = new Object[2];
		display().syncExec(() -> {
			try {
				out[0] = s.get();
			} catch (Throwable t) {
				out[1] = t;
			}
		});
		// Errors, AssertionError included, come back unwrapped so a failed assert on the UI thread
		// fails the test here; any other throwable is wrapped.
		if (out[1] instanceof Error) throw (Error) out[1];
		if (out[1] != null) throw new RuntimeException((Throwable) out[1]);
		return (T) out[0];
	}

	public static void ui(Runnable r) {
		ui(() -> {
			r.run();
			return null;
		});
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Polls the condition on the UI thread for up to 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			if (ui(() -> condition.getAsBoolean())) return;
			sleep(100);
		}
		Assert.fail("timed out waiting for " + what);
	}

	/** Waits for the jobs to finish and for the UI thread to run everything posted so far. */
	public static void settle() {
		// Waits at most 200 × 100 ms = 20 s for the jobs and does not fail if they are still busy.
		for (int i = 0; i < 200 && !Job.getJobManager().isIdle(); i++) sleep(100);
		// An empty syncExec returns only after the runnables queued before it, such as a posted
		// click, have run.
		ui(() -> {});
	}

	/** Posts a selection on the widget, as a click does; returns before its listeners run. */
	public static void click(Widget widget) {
		// Must be called off the UI thread with a widget already fetched there; asyncExec keeps a
		// modal dialog the listener opens from blocking the test.
		display().asyncExec(() -> widget.notifyListeners(SWT.Selection, new Event()));
	}

	/** Double-clicks the middle of a table cell, which opens its cell editor; call on the UI thread. */
	public static void doubleClick(TableItem item, int column) {
		Rectangle cell = item.getBounds(column);
		Event e = new Event();
		// Middle of the cell: bounds (10, 40, 100, 20) give (60, 50).
		e.x = cell.x + cell.width / 2;
		e.y = cell.y + cell.height / 2;
		e.button = 1;
		e.count = 2;
		item.getParent().notifyListeners(SWT.MouseDoubleClick, e);
	}

	/** The widgets of a type under root (root included) that pass the test, in tree order. */
	public static <T> List<T> find(Control root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && test.test(type.cast(root))) found.add(type.cast(root));
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) found.addAll(find(child, type, test));
		}
		return found;
	}

	/** The text of a button or menu item without its mnemonic mark. */
	public static String label(String text) {
		// "&Help" gives "Help"; an escaped "&&" is dropped entirely, so "A&&B" gives "AB".
		return text.replace("&", "");
	}

	public static Button button(Control root, String label) {
		List<Button> buttons = find(root, Button.class, b -> label.equals(label(b.getText())));
		Assert.assertFalse("no button " + label, buttons.isEmpty());
		// The first match in tree order when several buttons share the label.
		return buttons.get(0);
	}

	public static Shell window() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}

	/**
	 * Makes the workbench window the active shell: under Xvfb with no window manager no shell is
	 * active, and Application.getShell (the HomeView title, dialog parents) needs one.
	 */
	public static void activate() {
		ui(() -> {
			window().forceActive();
			window().setActive();
		});
		waitFor("the workbench window to be active", () -> display().getActiveShell() == window());
	}

	/** Waits for a visible shell with this title, e.g. the modal dialog a click opened. */
	public static Shell waitShell(String title) {
		Shell[] shell = new Shell[1];
		waitFor("a shell titled " + title, () -> {
			for (Shell s : display().getShells()) {
				if (s.isVisible() && title.equals(s.getText())) shell[0] = s;
			}
			return shell[0] != null;
		});
		return shell[0];
	}

	/** Presses the button with this label in a shell and lets its work run. */
	public static void press(Shell shell, String label) {
		click(ui(() -> button(shell, label)));
		settle();
	}

	/** Chooses an item of a menu of the window's menu bar, e.g. menu("Help", "Show Event Log"). */
	public static void menu(String menu, String item) {
		click(ui(() -> {
			for (MenuItem top : window().getMenuBar().getItems()) {
				if (!label(top.getText()).equals(menu)) continue;
				// Show is sent first so a menu that fills its items when shown has them before
				// they are read.
				top.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem mi : top.getMenu().getItems()) {
					// Prefix match, so an item whose text carries more after the name still
					// matches.
					if (label(mi.getText()).startsWith(item)) return mi;
				}
			}
			throw new AssertionError("no menu item " + menu + " > " + item);
		}));
	}

	/** Logs on through the Home view: fills Username and Password and presses Login. */
	public static void logon(String username, String password) {
		activate();
		ui(() -> {
			Button login = button(window(), "Login");
			// Every Text beside Login is filled: password fields get the password, all others the
			// username.
			for (Text text : find(login.getParent(), Text.class, t -> true)) {
				text.setText((text.getStyle() & SWT.PASSWORD) != 0 ? password : username);
			}
			login.notifyListeners(SWT.Selection, new Event());
		});
		settle();
	}

	@Before
	public void activateWindow() {
		activate();
	}

	/** Shows the Home perspective, which no command leads back to. */
	public static void showHome() {
		ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().setPerspective(
				PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("com.ei.hcp.client.perspective.home")));
	}

	/**
	 * Closes stray dialogs and all editors unsaved (going Home would save them), shows Home and logs
	 * off through its Logout button.
	 */
	@After
	public void cleanUp() {
		ui(() -> {
			for (Shell s : display().getShells()) {
				if (s != window() && s.isVisible()) s.close();
			}
			// false closes them without asking and without saving.
			PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().closeAllEditors(false);
		});
		showHome();
		settle();
		// Logs off only if still logged on; Logout needs the active shell, so the window is
		// activated again.
		if (ui(() -> Application.getUser().isUserLoggedOn())) {
			activate();
			click(ui(() -> button(window(), "Logout")));
			settle();
		}
	}
}
