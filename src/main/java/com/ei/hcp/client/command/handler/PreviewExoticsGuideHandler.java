/*
 * Fetches a preview PDF of the exotics guide for the model's meeting opportunity once for each
 * GuideColour value, and passes every non-empty result to FileDisplay under a name made from the
 * model's name and the colour. Colours that come back empty are collected into one message and
 * reported in a single error dialog after the loop, so one empty result does not stop the others.
 * An IOException, FileNotFoundException included, leaves the loop at once and is shown on its own,
 * so the remaining colours are skipped and the collected message is dropped.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.GuideColour;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviewExoticsGuideHandler extends ModelHandler<ExoticMeetingOpportunityDTO> {

    private static Logger _log = LoggerFactory.getLogger(PreviewExoticsGuideHandler.class);

    public PreviewExoticsGuideHandler(ExoticMeetingOpportunityDTO exotic) {
        super(exotic);
    }

    /**
     * Fetches and displays the exotics guide preview in every guide colour.
     */
    @Override
    public void performTask() {
        _log.debug("Running the exotics guide previewer");
        try {
            StringBuffer message = new StringBuffer();
            boolean invalid = false;
            for (GuideColour c : GuideColour.values()) {
                _log.debug("Fetching the PDF guide for {} colour {}", getModel().getName(), c);
                // The service is asked by the model's id only; an empty array, not an exception,
                // marks a colour with no guide.
                byte[] b = Application.getServiceProxy().getExoticsGuideService().previewGuide(getModel().getId(), c);
                _log.debug("Exotics Guide PDF received with {} bytes", b.length);
                if (b.length > 0) {
                    // For a model named Cup and colour GREYSCALE the file name is
                    // Cup-GREYSCALE.pdf; the name is used as it is, spaces included.
                    StringBuilder fileNameBuilder = new StringBuilder(getModel().getName());
                    fileNameBuilder.append("-");
                    fileNameBuilder.append(c.name());
                    fileNameBuilder.append(".pdf");

                    FileDisplay.showFile(fileNameBuilder.toString(), b);
                } else {
                    invalid = true;
                    message.append("Unable to fetch file for " + getModel().getName() + " " + c.name());
                    message.append("\n");
                }
            }
            if (invalid) {
                ErrorDisplay.show(message.toString(), "Preview GUG");
            }
        } catch (FileNotFoundException e) {
            _log.error("Error showing PDF file {}", e.getMessage());
            ErrorDisplay.show(e.getMessage(), "Preview GUG");
        } catch (IOException e) {
            _log.error("Error showing PDF file {}", e.getMessage());
            ErrorDisplay.show(e.getMessage(), "Preview GUG");
        }
    }

}
