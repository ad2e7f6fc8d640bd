package com.ei.hcp.client.sendout.tests.jobs;

import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.TODAY;
import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.answer;
import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.choose;
import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.console;
import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.done;
import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.meeting;
import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.sp;
import static com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.sendout.tests.JobTestCase;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/** Jobs 37-40: meeting guides are generated, shown and uploaded; video sheets are written and opened. */
public class MeetingGuideTest extends JobTestCase {

	static final String MULTI = "Date, Competitor Type, Meetings";

	/** The last n messages of the server's event log, newest first. */
	static String events(int n) {
		return sp().getEventLogService().getMostRecentLoggingEvents(user(), n, null, null).stream().map(LogEventDTO::getMessage)
				.collect(Collectors.joining("\n"));
	}

	static byte[] guide(MeetingDTO meeting, GuideColour colour, GuideFormat format, GuideContent content) {
		return sp().getGuideService().getGuideForMeeting(meeting.getId(), colour, format, content);
	}

	static List<String> lines(File file) {
		try {
			return Files.readAllLines(file.toPath());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	@After
	public void goHome() {
		MeetingManagementTest.home();
	}

	@Test
	public void guidesAreGeneratedForSeveralMeetings() {
		logon("admin", "admin");
		AtomicBoolean done = console("generateGuide");
		choose(MULTI, TODAY, "Greyhound", "Sandown Park", "Wentworth Park");
		done(done);
		for (String track : new String[] { "Sandown Park", "Wentworth Park" }) {
			MeetingDTO meeting = meeting(TODAY, track, CompetitorType.GREYHOUND);
			for (GuideColour colour : GuideColour.values()) {
				for (GuideFormat format : new GuideFormat[] { GuideFormat.PDF_LONG, GuideFormat.PDF_SHORT }) {
					assertTrue(track + colour + format, guide(meeting, colour, format, null).length > 0);
				}
			}
			assertTrue(new String(guide(meeting, GuideColour.GREYSCALE, GuideFormat.PDF_LONG, GuideContent.PRICES)).contains("$"));
		}
	}

	@Test
	public void aMeetingsGuidesAreShown() throws Exception {
		logon("admin", "admin");
		MeetingDTO went = meeting(TODAY, "Wentworth Park", CompetitorType.GREYHOUND);
		List<File> files = new ArrayList<>();
		for (String kind : new String[] { "COLOUR-PDF_SHORT", "COLOUR-PDF_LONG", "GREYSCALE-PDF_SHORT", "GREYSCALE-PDF_LONG",
				"GREYSCALE-PDF_LONG-PRICES" }) {
			String[] k = kind.split("-");
			sp().getGuideService().generateGuideForMeeting(went.getId(), GuideColour.valueOf(k[0]), GuideFormat.valueOf(k[1]),
					k.length > 2 ? GuideContent.PRICES : null, "admin");
			files.add(new File(TODAY.toString().replace("-", "") + "-WENT-guide-" + kind + ".pdf"));
			files.get(files.size() - 1).delete();
		}
		AtomicBoolean done = console("showGuide");
		choose(MeetingManagementTest.CHOOSER, TODAY, "Greyhound", "Wentworth Park");
		done(done);
		for (File file : files) {
			assertTrue(file + " written", new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
		}
	}

	@Test
	public void guidesAreUploaded() {
		logon("admin", "admin");
		AtomicBoolean done = console("uploadGuide");
		choose(MULTI, TODAY, "Greyhound", "Sandown Park", "Wentworth Park");
		done(done);
		String events = events(10);
		for (String track : new String[] { "Sandown Park", "Wentworth Park" }) {
			for (String kind : new String[] { "COLOUR PDF_LONG", "GREYSCALE PDF_LONG", "COLOUR PDF_SHORT", "GREYSCALE PDF_SHORT" }) {
				assertTrue(events, events.contains("Uploaded guide " + track) && events.contains(kind));
			}
		}
	}

	@Test
	public void missingGuidesAreReported() {
		logon("admin", "admin");
		LocalDate formDay = LocalDate.of(2024, 2, 24);
		AtomicBoolean done = console("showGuide");
		choose(MeetingManagementTest.CHOOSER, formDay, "Greyhound", "Sandown Park");
		String shown = answer("Show GUG", "OK");
		assertTrue(shown, shown.contains("Unable to fetch file for Sandown Park COLOUR PDF_SHORT")
				&& shown.contains("GREYSCALE PDF_LONG PRICES"));
		done(done);
		done = console("uploadGuide");
		choose(MULTI, formDay, "Greyhound", "Sandown Park");
		assertTrue(answer("GUG Upload", "OK").contains("Unable to upload meeting GUG for : Sandown Park"));
		done(done);
	}

	/** The sheets are opened as on Windows, the platform the program was made for, through the rundll32 stand-in. */
	@Test
	public void videoSheetsAreWrittenAndOpened() throws Exception {
		logon("admin", "admin");
		File opened = new File("opened-files.log");
		int before = opened.exists() ? lines(opened).size() : 0;
		new ProcessBuilder("true").start().waitFor(); // the JDK reads os.name once, when it first starts a process
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
		try {
			AtomicBoolean done = console("generateVideoSheet");
			choose(MeetingManagementTest.CHOOSER, TODAY, "Greyhound", "Sandown Park");
			done(done);
		} finally {
			System.setProperty("os.name", os);
		}
		waitFor("the viewer stand-in", () -> opened.exists() && lines(opened).size() == before + 2);
		List<String> lines = lines(opened);
		List<String> sheets = new ArrayList<>();
		for (String format : new String[] { "PDF_SHORT", "PDF_LONG" }) {
			File sheet = new File(TODAY.toString().replace("-", "") + "-SAND-video-sheet-" + format + ".pdf").getAbsoluteFile();
			assertTrue(new String(Files.readAllBytes(sheet.toPath())).startsWith("%PDF"));
			sheets.add(sheet.getPath());
		}
		assertEquals(sheets, lines.subList(before, lines.size()));
	}
}
