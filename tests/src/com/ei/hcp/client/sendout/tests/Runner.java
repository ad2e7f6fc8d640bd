/*
 * Runs the client and the job tests side by side and turns the test outcome into the application's
 * exit value. start launches the tests on a daemon thread, then runs the client's Application on
 * the calling thread. The test thread waits until the workbench has a window, runs the chosen
 * JUnit classes, prints the failures and a summary, and closes the workbench. start reads the
 * failure count only after Application.start returns, so it sees the value runTests stored.
 */
package com.ei.hcp.client.sendout.tests;

import com.ei.hcp.client.sendout.tests.jobs.DogsAndRulesTest;
import com.ei.hcp.client.sendout.tests.jobs.EventLogTest;
import com.ei.hcp.client.sendout.tests.jobs.ExoticsTest;
import com.ei.hcp.client.sendout.tests.jobs.ImportsTest;
import com.ei.hcp.client.sendout.tests.jobs.MeetingManagementTest;
import com.ei.hcp.client.sendout.tests.jobs.PreferencesTest;
import com.ei.hcp.client.sendout.tests.jobs.RaceSendoutTest;
import com.ei.hcp.client.sendout.tests.jobs.RacingFormTest;
import com.ei.hcp.client.sendout.tests.jobs.ResultsTest;
import com.ei.hcp.client.sendout.tests.jobs.SessionTest;
import com.ei.hcp.client.sendout.tests.jobs.SportsTest;
import com.ei.hcp.client.sendout.ui.application.Application;

import java.util.Arrays;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Application com.ei.hcp.client.sendout.runner: starts the real client as a user gets it and, once
 * its window is open, runs the job tests on a background thread, prints "N passed, N failed",
 * closes the workbench and returns a non-zero exit code (eclipse.exitcode) on a failure.
 */
public class Runner implements IApplication {

	/**
	 * Starts at -1 so a run where the test thread never stores a count still gives exit code 1;
	 * volatile because it is written on the test thread and read on the starting thread.
	 */
	private volatile int failed = -1;

	public Object start(IApplicationContext context) throws Exception {
		Thread tests = new Thread(this::runTests, "job-tests");
		// A daemon thread cannot keep the JVM alive if the workbench exits while tests are still
		// running.
		tests.setDaemon(true);
		tests.start();
		Object result = new Application().start(context);
		// The application's own result passes through only when no test failed; zero failures out
		// of zero tests also counts as a pass.
		return failed == 0 ? result : Integer.valueOf(1);
	}

	private void runTests() {
		// isWorkbenchRunning is checked first so getWorkbench is not called before the workbench
		// exists; then it polls every 200 ms until a window is open.
		while (!PlatformUI.isWorkbenchRunning()
				|| !JobTestCase.ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)) {
			JobTestCase.sleep(200);
		}
		Class<?>[] classes = { SessionTest.class, EventLogTest.class, PreferencesTest.class, RacingFormTest.class, ResultsTest.class,
				RaceSendoutTest.class, MeetingManagementTest.class, SportsTest.class, ExoticsTest.class,
				DogsAndRulesTest.class, ImportsTest.class };
		// -Djobtests=SessionTest,ResultsTest runs only those classes
		String only = System.getProperty("jobtests");
		// Names are matched exactly against simple class names and the array's order is kept, so
		// -Djobtests=ResultsTest,SessionTest still runs SessionTest first; unknown names are
		// dropped.
		Result result = JUnitCore.runClasses(only == null ? classes
				: Arrays.stream(classes).filter(c -> Arrays.asList(only.split(",")).contains(c.getSimpleName())).toArray(Class[]::new));
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader() + "\n" + failure.getTrace());
		}
		failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		// close is run through syncExec so it executes on the UI thread.
		JobTestCase.display().syncExec(PlatformUI.getWorkbench()::close);
	}

	public void stop() {
	}
}
