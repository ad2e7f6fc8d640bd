/*
 * Fetches a preview PDF of the sports guide for the model's sports round once per GuideColour
 * value, and passes each non-empty result to FileDisplay under a file name built from the round's
 * name and the colour. Empty results are gathered into a single error dialog shown after every
 * colour has been tried. An IOException ends the loop and reports only that failure.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.GuideColour;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviewSportsGuideHandler extends ModelHandler<SportsRoundDTO> {

    private static Logger _log = LoggerFactory.getLogger(PreviewSportsGuideHandler.class);

    /**
     * Matches any character outside ASCII letters and digits, so formatFilename turns each such
     * character into an underscore.
     */
    private static String NON_ALPHA_NUMERIC = "[^a-zA-Z0-9]";
    private static String REPLACEMENT_CHAR = "_";

    public PreviewSportsGuideHandler(SportsRoundDTO sportsRound) {
        super(sportsRound);
    }

    private String formatFilename(String original) {
        return original.replaceAll(NON_ALPHA_NUMERIC, REPLACEMENT_CHAR);
    }

    /**
     * Fetches and displays the sports guide preview in every guide colour.
     */
    @Override
    public void performTask() {
        _log.debug("Running the sports guide previewer");
        try {
            StringBuffer message = new StringBuffer();
            boolean invalid = false;
            for (GuideColour guideColour : GuideColour.values()) {
                // Unlike the exotics previewer, this passes the whole round DTO to the service
                // rather than only its id.
                byte[] b = Application.getServiceProxy().getSportsGuideService().previewGuide(getModel(), guideColour);
                _log.debug("Sports Guide PDF received with {} bytes", b.length);
                if (b.length > 0) {
                    // Spaces are removed first and other non-alphanumerics replaced after that, so
                    // "Round 1: A/B" becomes "Round1_A_B" and, with COLOUR,
                    // "Round1_A_B-COLOUR.pdf". The error text below still uses the raw name.
                    StringBuilder fileNameBuilder = new StringBuilder(formatFilename(getModel().getName().replace(" ", "")));
                    fileNameBuilder.append("-");
                    fileNameBuilder.append(guideColour.name());
                    fileNameBuilder.append(".pdf");

                    FileDisplay.showFile(fileNameBuilder.toString(), b);
                } else {
                    invalid = true;
                    message.append("Unable to fetch file for " + getModel().getName() + " " + guideColour.name());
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
