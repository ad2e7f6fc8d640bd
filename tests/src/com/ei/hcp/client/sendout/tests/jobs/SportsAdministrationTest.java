package com.ei.hcp.client.sendout.tests.jobs;

import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.answer;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.choose;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.command;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.editor;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.field;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.open;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.page;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.popup;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.push;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.select;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.text;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.type;
import static com.ei.hcp.client.sendout.tests.jobs.SportsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.api.SportsAdministrationService;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import java.util.Arrays;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 32–33: sports teams and venues in the sports administration perspective. */
public class SportsAdministrationTest extends JobTestCase {

	private static SportsAdministrationService admin() {
		return Application.getServiceProxy().getSportsAdministrationService();
	}

	private static SportsTeamDTO team(String name) {
		return admin().getAllSportsTeams(user()).stream().filter(t -> name.equals(t.getName())).findFirst().orElse(null);
	}

	private static VenueDTO venue(String code) {
		return admin().getAllSportsVenues(user()).stream().filter(v -> code.equals(v.getCode())).findFirst().orElse(null);
	}

	private static TreeItem teamNode(Predicate<Object> test) {
		return select("com.ei.hcp.client.sendout.ui.views.sports.sportsTeam", "_sportsTeamTreeView", test);
	}

	private static Predicate<Object> teamNamed(String name) {
		return o -> o instanceof SportsTeamDTO && name.equals(((SportsTeamDTO) o).getName());
	}

	/** Shows the venue view and selects the row of the venue with this code (any row for null). */
	private static TableItem venueRow(String code) {
		return ui(() -> {
			TableViewer viewer;
			try {
				viewer = field(page().showView("com.ei.hcp.client.sendout.ui.views.sports.sportsVenue"), "_sportsTableViewer");
			} catch (PartInitException e) {
				throw new RuntimeException(e);
			}
			for (TableItem item : viewer.getTable().getItems()) {
				if (code == null || code.equals(((VenueDTO) item.getData()).getCode())) {
					viewer.getTable().setSelection(item);
					return item;
				}
			}
			return null;
		});
	}

	@Before
	public void openAdministration() {
		logon("admin", "admin");
		command("openSportsAdministration");
	}

	@After
	public void goHome() {
		SportsTest.home();
	}

	@Test
	public void teamIsAddedEditedAndDeleted() {
		popup(teamNode(o -> o == SportsTeamType.RUGBY), "Add Team");
		Object ctl = editor();
		type(ctl, "_teamNameTxt=Brave Blossoms");
		push(ctl, "_saveBtn");
		answer("Saving Team", "You must enter a valid descritption", "OK");
		type(ctl, "_teamDescriptionTxt=Japan (Rugby)");
		push(ctl, "_saveBtn");
		assertNull("the added team's editor closes", editor());
		assertEquals(SportsTeamType.RUGBY, team("Brave Blossoms").getSportsTeamType());

		open(teamNode(teamNamed("Brave Blossoms")));
		ctl = editor();
		assertEquals("Japan (Rugby)", text(ctl, "_teamDescriptionTxt"));
		type(ctl, "_teamNameTxt=Japan");
		push(ctl, "_saveBtn");
		assertEquals("Japan (Rugby)", team("Japan").getDescription());

		popup(teamNode(teamNamed("Japan")), "Delete Team");
		press(waitShell("Sports Team Deletion Confirmation"), "Yes");
		answer("Sports Team Deletion", "Deleted the team Japan.", "OK");
		assertNull(team("Japan"));
		assertNull("its editor is closed", editor());
		assertNull(teamNode(teamNamed("Japan")));
	}

	@Test
	public void aTeamPlayingAMatchIsNotDeleted() {
		popup(teamNode(teamNamed("Collingwood")), "Delete Team");
		press(waitShell("Sports Team Deletion Confirmation"), "Yes");
		answer("Sports Team Deletion", "The team Collingwood cannot be deleted: it plays in 1 match(es)", "OK");
		assertNotNull(team("Collingwood"));
	}

	@Test
	public void venueIsAddedWithStateAndTypesEditedAndDeleted() {
		popup(ui(() -> venueRow(null).getParent()), "Add Venue");
		Object ctl = editor();
		type(ctl, "_venueCodeTxt=ADEL", "_venueDescriptionTxt=Adelaide Oval");
		for (String sport : new String[] { "AFL", "Cricket" }) {
			choose(ctl, "_sportsTypeCombo", sport);
			push(ctl, "_sportsTypeAddBtn");
		}
		push(ctl, "_saveBtn");
		answer("Saving Venue", "You must specify a state", "OK");
		choose(ctl, "_stateCombo", "South Australia");
		assertEquals("Australia/Adelaide", text(ctl, "_venueTimeZoneTxt"));
		push(ctl, "_saveBtn");
		assertNull("the added venue's editor closes", editor());
		VenueDTO stored = venue("ADEL");
		assertEquals(Arrays.asList(SportsTeamType.AFL, SportsTeamType.CRICKET), stored.getSportsTeamTypes());
		assertEquals("SA", stored.getState().getCode());

		open(venueRow("ADEL"));
		Object edit = editor();
		assertEquals("Adelaide Oval", text(edit, "_venueDescriptionTxt"));
		List types = ui(() -> field(edit, "_sportsTypeList"));
		ui(() -> types.select(1));
		popup(types, "Remove");
		choose(edit, "_stateCombo", "Western Australia");
		push(edit, "_saveBtn");
		stored = venue("ADEL");
		assertEquals(Arrays.asList(SportsTeamType.AFL), stored.getSportsTeamTypes());
		assertEquals("WA", stored.getState().getCode());

		popup(ui(() -> venueRow("ADEL").getParent()), "Delete Venue");
		press(waitShell("Venue Deletion Confirmation"), "Yes");
		answer("Sports Venue Deletion", "Deleted the venue ADEL Adelaide Oval.", "OK");
		assertNull(venue("ADEL"));
		assertNull("its editor is closed", editor());
	}
}
