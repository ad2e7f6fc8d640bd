/*
 * Builds a fixed greyhound form data set in memory and installs it as the application's current
 * competitor form. The fixture holds a country, a state and a greyhound track, a trainer and an
 * owner, two parent greyhounds, the subject greyhound, a winner that shares its connections, and
 * ten results-entered form runs. All of it is created inside a BusyIndicator runnable on the
 * current display. The last step hands the assembled CompetitorFormDTO to the competitor form
 * wrapper.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.JumpSpeed;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.ColourDTO;
import com.ei.hcp.remoting.dto.CompetitorFormDTO;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;
import com.ei.hcp.remoting.dto.CountryDTO;
import com.ei.hcp.remoting.dto.FieldMemberStatusDTO;
import com.ei.hcp.remoting.dto.GenderDTO;
import com.ei.hcp.remoting.dto.GreyhoundDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.PrincipalDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.ResultSummaryDTO;
import com.ei.hcp.remoting.dto.StateDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.ActionFactory;

public class LoadTestFormAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction
{
	public static final String ID = "com.ei.hcp.client.ui.actions.loadTestForm";

	public LoadTestFormAction()
	{
		setId(ID);
		setText("Load Test Form");
		setToolTipText("Load the test form data set.");
	}
	
	@Override
	public void run()
	{
		// BusyIndicator runs the runnable synchronously with a busy cursor, so the form is already
		// set when run returns.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			@Override
			public void run()
			{  
				// trackId and distance are shared by the track, every race and the track distance,
				// which keeps them consistent with one another.
				long trackId = 1L;
				int distance = 520;
				
				CountryDTO countryAus = new CountryDTO("AUS", "Australia");
				StateDTO stateNSW = new StateDTO(1L, "NSW", "New South Wales", countryAus, "Australia/Sydney");
				
				TrackDTO sandown = new TrackDTO(trackId, "SAN", "Sandown", "Australia/Sydney", stateNSW);
				// The track accepts greyhounds, matching the competitor type used by the meetings
				// and races below.
				sandown.addCompetitorType(CompetitorType.GREYHOUND);
				
				PrincipalDTO trainer = new PrincipalDTO(1000000L, "Trainer");
				PrincipalDTO owner = new PrincipalDTO(1000001L, "Owner");
				
				// The parents carry only an id and a name; every other constructor argument is
				// null.
				GreyhoundDTO mother = new GreyhoundDTO(1000000L, "MOTHER", null, null, null, null, null, null, null, null, null);
				GreyhoundDTO father = new GreyhoundDTO(1000001L, "FATHER", null, null, null, null, null, null, null, null, null);
				
				ColourDTO brown = new ColourDTO("BR", "Brown", "BROWN");
				GenderDTO bitch = new GenderDTO("B", "Bitch");
				ResultSummaryDTO careerSummary = new ResultSummaryDTO(10,2,2,2);
				
				// Calendar.set with year, month and day keeps the current time-of-day fields, so
				// the birth date's time of day changes from run to run.
				Calendar cal = Calendar.getInstance();
				cal.set(2006,Calendar.MARCH,2);
				Date birthDate = cal.getTime();
				
				GreyhoundDTO greyhound = new GreyhoundDTO(1000002L, "TEST DOG", trainer, owner, father, mother, birthDate, brown, bitch, careerSummary, "Northmead");
				// The winner reuses the subject's trainer, owner, parents, birth date, colour,
				// gender and summary, and is attached to every form run as its winner.
				GreyhoundDTO winner = new GreyhoundDTO(1000003L, "WINNER", trainer, owner, father, mother, birthDate, brown, bitch, careerSummary, "Northmead");
				List<CompetitorFormRunDTO> formRuns = new ArrayList<CompetitorFormRunDTO>();
				// i sets the race id directly, the race number and name as i+1, and the numeric
				// fields that grow with each run.
				for(int i=0; i<10;i++)
				{
					Calendar startCal = Calendar.getInstance();
					// Each run starts i*20 minutes after now; for example, i=3 puts the start 60
					// minutes ahead.
					startCal.add(Calendar.MINUTE, i*20);
					Date startTime = startCal.getTime();
					
					Calendar todayCal = Calendar.getInstance();
					Date today = todayCal.getTime();
					// A fresh MeetingDTO is built for each run, but all of them share id 1, the
					// same track and the current time.
					MeetingDTO meeting = new MeetingDTO(1L, sandown, today, false, false, CompetitorType.GREYHOUND);
					
					RaceGradeDTO raceGrade = new RaceGradeDTO("M", "Maiden", false);
					RaceStatusDTO raceStatus = new RaceStatusDTO("RESULTS_ENTERED", "Results Entered");
					// For i=0 this is race id 0, number 1, named Test Race 1, with the three
					// middle arguments null.
					RaceDTO r = new RaceDTO(i, CompetitorType.GREYHOUND, i+1, startTime, "Test Race "+(i+1), distance, null, null, null, meeting, raceGrade, raceStatus);
					FieldMemberStatusDTO status = new FieldMemberStatusDTO("FINISHED", "Finished");
					TrackDistanceDTO trackDistance = new TrackDistanceDTO(1L, trackId, distance, new DecimalNumber(210000L, 4, 2), new DecimalNumber(48000L, 4, 2), "first post", null);
					// Values scale with i: the first DecimalNumber takes 200+i*20, so 200 for i=0
					// and 380 for i=9, and the string argument becomes 1321 for i=0 and 103210 for
					// i=9.
					CompetitorFormRunDTO formRun = new CompetitorFormRunDTO(r, i+1, i+1, new DecimalNumber(200+i*20, 2, 2), new DecimalNumber(50000+i*1000,4,2), i+1, new DecimalNumber(i*25,2,2), new DecimalNumber(200000+i*4000,4,2), i+1, JumpDirection.LEFT, JumpSpeed.FAST, (i+1)+"32"+(i+1), PreferredTrackPosition.RAIL, status, null, new DecimalNumber(220000L, 4, 2), winner, 150, trackDistance, null, null);
					formRuns.add(formRun);
				}
				
				CompetitorFormDTO competitorForm = new CompetitorFormDTO(greyhound, formRuns, null);


		  		// The form is set only after all ten runs are built, so the wrapper receives one
		  		// complete form.
		  		Application.getCompetitorFormWrapper().setCompetitorForm(competitorForm, true);
			}
	   	});

	}
	
	@Override
	public void dispose()
	{
		
	}
}
