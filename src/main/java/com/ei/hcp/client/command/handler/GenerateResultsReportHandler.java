/*
 * Builds greyhound results reports as PDFs for a chosen date range, saves them in the working
 * directory and opens them on Windows. execute takes the range and type from one dialog and report
 * options from a second. It fills a weekly ReportParametersDTO and, when year-to-date is
 * requested, a yearly one that shares the weekly to-date, results location and track filter.
 * ResultsReportGeneration runs under a busy cursor, fetches weekly and optional yearly statistics
 * from the guide service, and turns them into a colour and a greyscale report held as byte arrays.
 * After the runnable returns, execute writes one file per GuideColour value.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.RaceResultsLocation;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateRangeSelectionDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ResultsReportCriteriaDialog;
import com.ei.hcp.remoting.dto.ReportParametersDTO;
import com.ei.hcp.remoting.dto.ReportStatisticsDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateResultsReportHandler extends AbstractHandler implements IHandler {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    public static final String ID = "com.ei.hcp.client.command.handler.generateResultsReport";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        // Both ends of the range start at today.
        DateRangeSelectionDialog dateRangeDialog = new DateRangeSelectionDialog(Application.getShell(),
                new LocalDate(), new LocalDate());
        ReportParametersDTO weeklyParams = new ReportParametersDTO();
        // Stays null unless year-to-date is chosen; the runnable checks for null to skip the
        // yearly statistics and to size its progress.
        ReportParametersDTO yearlyParams = null;

        int result = dateRangeDialog.open();

        // Any result other than OK falls through to the final return with nothing generated.
        if (result == Window.OK) {
            CompetitorType selectedType = dateRangeDialog.getCompetitorType();
            if (selectedType == null || !selectedType.equals(CompetitorType.GREYHOUND)) {
                log.debug("Currently the results report does not handle generation of any other type than GREYHOUND");
                return null;
            }

            // Weekly report parameters
            weeklyParams.setFromDate(dateRangeDialog.getFromDate().toDateMidnight().toDate());
            weeklyParams.setToDate(dateRangeDialog.getToDate().toDateMidnight().toDate());

            // Make sure we've not got TO date before FROM date.
            if (weeklyParams.getToDate().before(weeklyParams.getFromDate())) {
                MessageBox warn = new MessageBox(Application.getShell(), SWT.OK | SWT.ICON_WARNING);
                warn.setText("Report Date Range Warning");
                warn.setMessage("The TO date cannot be before the FROM date");
                warn.open();
                return null;
            }

            ResultsReportCriteriaDialog reportCriteriaDialog = new ResultsReportCriteriaDialog(Application.getShell());
            if (reportCriteriaDialog.open() == Window.OK) {
                weeklyParams.setForceRefresh(reportCriteriaDialog.isForceRefresh());
                weeklyParams.setResultsLocation(reportCriteriaDialog.getRaceResultLocation());

                // Track Selection/Filtering
                weeklyParams.setLimitTracks(reportCriteriaDialog.limitTracks());
                // Tracks are set only when filtering is on; otherwise the DTO keeps whatever track
                // value it was created with.
                if (weeklyParams.isLimitTracks()) {
                    log.debug("User has identified that report should be filtered by tracks");
                    weeklyParams.setTracks(reportCriteriaDialog.getTracksToFilterBy());
                }

                // Should we do a Year-To-Date calculation as well ?
                if (reportCriteriaDialog.includeYearToDate()) {
                    // The yearly from date is not set here: the ResultsReportGeneration
                    // constructor fills it with a fixed start date.
                    yearlyParams = new ReportParametersDTO();
                    // TO date is the same, just set any REPORT parameters from the previous dialog
                    yearlyParams.setToDate(weeklyParams.getToDate());
                    yearlyParams.setForceRefresh(weeklyParams.isForceRefresh());
                    yearlyParams.setResultsLocation(weeklyParams.getResultsLocation());
                    yearlyParams.setLimitTracks(weeklyParams.isLimitTracks());
                    yearlyParams.setTracks(weeklyParams.getTracks());
                }

                // Do that report
                ResultsReportGeneration resultsReportGeneration = null;
                File resultsReportFile = null;
                try {
                    resultsReportGeneration = new ResultsReportGeneration(weeklyParams, yearlyParams);
                    PlatformUI.getWorkbench().getProgressService().busyCursorWhile(resultsReportGeneration);
                    // Runs only if busyCursorWhile returned normally; an exception from the
                    // runnable jumps to the catches and no file is written. getResultsReportData
                    // returns the colour array for COLOUR and the greyscale array for every other
                    // value.
                    for (GuideColour colour : GuideColour.values()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        // Name is results-report-, the colour's toString, then -On-Screen for
                        // SCREEN or -Form for any other location, then today as yyyyMMdd and .pdf.
                        // The path is relative to the working directory, so a rerun on the same
                        // day overwrites the earlier file of that name.
                        String filename = "results-report-" + colour.toString()
                                + (weeklyParams.getResultsLocation() == RaceResultsLocation.SCREEN ? "-On-Screen" : "-Form")
                                + "-" + sdf.format(new Date()) + ".pdf";
                        resultsReportFile = new File(filename);
                        // Create results report for saving
                        FileOutputStream fos = new FileOutputStream(resultsReportFile);
                        fos.write(resultsReportGeneration.getResultsReportData(colour));
                        fos.close();

                        String osName = System.getProperty("os.name");
                        // rundll32 with url.dll,FileProtocolHandler opens the PDF in its
                        // associated Windows viewer. On other systems the file is only written.
                        if (osName.toUpperCase().startsWith("WINDOWS")) {
                            log.debug("Opening the PDF: {}", resultsReportFile.getAbsolutePath());
                            Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler",
                                    resultsReportFile.getAbsolutePath() });
                        }
                    }
                } catch (InterruptedException e) {
                    log.warn("User cancelled generate report process");
                } catch (InvocationTargetException e) {
                    log.error("Error generating report {}", e.getMessage());
                } catch (IOException e) {
                    log.error("Error writing results report file {}", resultsReportFile.getName());
                }
            }

        }
        return null;
    }

    private class ResultsReportGeneration implements IRunnableWithProgress {

        /**
         * The fixed start of every year-to-date range, whatever range the user picked.
         */
        private final int START_YEAR = 2009;

        // Calendar months are zero-based
        private final int START_MONTH = 4; // May
        private final int START_DAY = 18;

        private ReportParametersDTO weeklyParameters = null;
        private ReportParametersDTO yearlyParameters = null;
        /**
         * Both arrays stay null until run has finished its colour and greyscale steps.
         */
        private byte[] resultsReportDataColour = null;
        private byte[] resultsReportDataGreyScale = null;
        /**
         * Day without padding, short month name and four-digit year, used only in the progress
         * title.
         */
        private SimpleDateFormat progressDateFormatter = new SimpleDateFormat("d MMM yyyy");

        public ResultsReportGeneration(ReportParametersDTO weeklyParameters, ReportParametersDTO yearlyParameters) {
            this.weeklyParameters = weeklyParameters;
            this.yearlyParameters = yearlyParameters;

            // Filling the yearly from date here means it is already set before run sends the
            // yearly parameters to the service.
            if (yearlyParameters != null) {
                setupYearToDate();
            }
        }

        private void setupYearToDate() {
            // set(year, month, day) changes only the date fields, so the from date keeps the time
            // of day at which this object was built, unlike the weekly dates, which are at
            // midnight.
            Calendar startDate = Calendar.getInstance();
            startDate.set(START_YEAR, START_MONTH, START_DAY);
            log.debug("Using default 18th May 2009 as from date");
            yearlyParameters.setFromDate(startDate.getTime());
            log.debug("YTD from date is {}", yearlyParameters.getFromDate());
        }

        /**
         * Any value other than COLOUR, including null, selects the greyscale data.
         */
        public byte[] getResultsReportData(GuideColour colour) {
            if (colour == GuideColour.COLOUR) {
                return resultsReportDataColour;
            } else {
                return resultsReportDataGreyScale;
            }
        }

        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

            ReportStatisticsDTO weeklyReportStatistics = null;
            ReportStatisticsDTO yearlyReportStatistics = null;

            // Units are start, weekly statistics, optional yearly statistics, colour report and
            // greyscale report, so a run with year-to-date uses 5 and one without uses 4.
            int progressLength = yearlyParameters != null ? 5 : 4;

            monitor.beginTask("Generating Results Report for "
                    + progressDateFormatter.format(weeklyParameters.getFromDate()) + " to "
                    + progressDateFormatter.format(weeklyParameters.getToDate()), progressLength);
            monitor.worked(1);

            // Generate the weekly report stats
            monitor.subTask("Calculating the weekly results for "
                    + (weeklyParameters.getResultsLocation() == RaceResultsLocation.SCREEN ? "On-Screen" : "Form"));
            // Service exceptions are not caught in run; they leave run and end the whole
            // generation.
            weeklyReportStatistics = Application.getServiceProxy().getGuideService()
                    .generateReportStatisticsForDateRange(weeklyParameters);

            monitor.worked(1);

            // Generate the YTD report stats
            if (yearlyParameters != null) {
                monitor.subTask("Calculating the yearly results for "
                        + (yearlyParameters.getResultsLocation() == RaceResultsLocation.SCREEN ? "On-Screen" : "Form"));
                yearlyReportStatistics = Application.getServiceProxy().getGuideService()
                        .generateReportStatisticsForDateRange(yearlyParameters);
                monitor.worked(1);
            }

            // Colour Report
            monitor.subTask("Generating the colour report");
            // Both reports are built from the same statistics, and the yearly statistics are null
            // when year-to-date was not requested. Only the weekly results location is passed to
            // the service.
            resultsReportDataColour = Application
                    .getServiceProxy()
                    .getGuideService()
                    .generateResultsReportForDateRange(weeklyReportStatistics, yearlyReportStatistics,
                            GuideColour.COLOUR, weeklyParameters.getResultsLocation());
            monitor.worked(1);

            // GreyScale Report
            monitor.subTask("Generating the greyscale report");
            resultsReportDataGreyScale = Application
                    .getServiceProxy()
                    .getGuideService()
                    .generateResultsReportForDateRange(weeklyReportStatistics, yearlyReportStatistics,
                            GuideColour.GREYSCALE, weeklyParameters.getResultsLocation());
            monitor.worked(1);

            monitor.done();

        }
    }
}
