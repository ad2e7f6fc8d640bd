/*
 * Opens the Preferences dialog from the Help menu, reads the page labels from the dialog's
 * preference manager, then selects the Sendout page, types a new value beside the hide-minutes
 * label and presses Apply and Close. The value is then checked through the platform preferences
 * service and in the properties file under the configuration area, so it must be both live and
 * written to disk.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.tests.JobTestCase;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** Job 45: Help › Preferences shows the four pages, and a changed value is kept. */
public class PreferencesTest extends JobTestCase {

	/**
	 * Preference node and key of the setting; the node name also names the .prefs file read at the
	 * end.
	 */
	private static final String NODE = "com.ei.hcp.client.sendout";
	private static final String KEY = "prefs_num_minutes_hide";

	@Test
	public void preferencesShowTheFourPagesAndKeepAChange() throws Exception {
		menu("Help", "Preferences");
		Shell shell = waitShell("Preferences");
		List<String> pages = ui(() -> {
			List<String> labels = new ArrayList<>();
			// The shell's data is cast to the PreferenceDialog, and PRE_ORDER walks every node,
			// including nested pages.
			for (IPreferenceNode node : ((PreferenceDialog) shell.getData()).getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
				labels.add(node.getLabelText());
			}
			return labels;
		});
		assertTrue(pages.toString(), pages.containsAll(Arrays.asList("Connection", "Sendout", "Form Colours", "Development")));

		// One more than the stored value, or 1 when it is unset, so the write is always a change:
		// stored 5 gives 6.
		int value = Platform.getPreferencesService().getInt(NODE, KEY, 0, null) + 1;
		ui(() -> {
			Tree tree = find(shell, Tree.class, t -> true).get(0);
			Event select = new Event();
			// The event carries the chosen item so that selection listeners switch to that page;
			// get() fails the test if there is no Sendout node.
			select.item = Arrays.stream(tree.getItems()).filter(i -> i.getText().equals("Sendout")).findFirst().get();
			tree.setSelection((TreeItem) select.item);
			tree.notifyListeners(SWT.Selection, select);
		});
		settle();
		ui(() -> {
			Label label = find(shell, Label.class, l -> l.getText().equals("Minutes after jump time to hide race")).get(0);
			// The text field is taken as the sibling right after the label in the same parent.
			List<Control> row = Arrays.asList(label.getParent().getChildren());
			((Text) row.get(row.indexOf(label) + 1)).setText(String.valueOf(value));
		});
		press(shell, "Apply and Close");
		assertTrue("the dialog closed", ui(() -> shell.isDisposed()));

		assertEquals(value, Platform.getPreferencesService().getInt(NODE, KEY, 0, null));
		Properties saved = new Properties();
		try (Reader in = new FileReader(new File(Platform.getConfigurationLocation().getURL().getFile(), ".settings/" + NODE + ".prefs"))) {
			saved.load(in);
		}
		assertEquals(String.valueOf(value), saved.getProperty(KEY));
	}
}
