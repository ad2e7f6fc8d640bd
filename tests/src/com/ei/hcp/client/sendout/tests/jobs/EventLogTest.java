/*
 * Logs on, opens the event log window from the Help menu and reads its table after each level
 * button is pressed. Each filter must leave only rows of that level, with a count label that
 * matches. The five filtered counts must add up to the unfiltered total. Rows and the label are
 * read on the UI thread through ui(), and every read follows a press, so each check sees the table
 * as that filter left it.
 */
package com.ei.hcp.client.sendout.tests.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.tests.JobTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/** Job 44: Help › Show Event Log lists the server's events and filters them by level. */
public class EventLogTest extends JobTestCase {

	/** The rows shown: timestamp, level, message. */
	private static List<String[]> rows(Shell shell) {
		return ui(() -> {
			List<String[]> rows = new ArrayList<>();
			// The first Table of the shell is the log, so r[1] below is the level column and r[2]
			// the message.
			for (TableItem item : find(shell, Table.class, t -> true).get(0).getItems()) {
				rows.add(new String[] { item.getText(0), item.getText(1), item.getText(2) });
			}
			return rows;
		});
	}

	private static String showing(Shell shell) {
		return ui(() -> find(shell, Label.class, l -> l.getText().startsWith("showing")).get(0).getText());
	}

	@Test
	public void eventLogListsTheLogonAndFiltersByLevel() {
		logon("admin", "admin");
		menu("Help", "Show Event Log");
		Shell shell = waitShell("Software Event Log");
		List<String[]> all = rows(shell);
		assertTrue("the logon is listed", all.stream().anyMatch(r -> r[2].contains("admin")));
		assertEquals("showing " + all.size() + " logging events", showing(shell));

		int shown = 0;
		for (String level : new String[] { "Trace", "Debug", "Info", "Warn", "Error" }) {
			press(shell, level);
			List<String[]> rows = rows(shell);
			rows.forEach(r -> assertEquals(level.toUpperCase(), r[1]));
			assertEquals("showing " + rows.size() + " logging events", showing(shell));
			shown += rows.size();
		}
		// The sum equals the total only if the five filters split the rows between them: an event
		// of another level, or one counted under two levels, would make shown differ from
		// all.size().
		assertEquals("every event has one of the levels", all.size(), shown);
		press(shell, "All");
		assertEquals(all.size(), rows(shell).size());
	}
}
