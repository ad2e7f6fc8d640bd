/*
 * Supplies the text, icons, font and colours for the rows of a JFace table of races. Column 0
 * shows an icon chosen from the track's first competitor type, and other columns show a label
 * built from the track description, the race number and, for RaceWithTZ, start times. The
 * foreground of column 1 depends on the user's role and on whether the race has been sent out. The
 * four images are created when the provider is built and released only in dispose, so the viewer
 * must dispose the provider when it is finished with it.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.services.Role;
import com.ei.hcp.services.sendout.ISendoutRaceSummary;

import java.util.List;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.joda.time.format.DateTimeFormatter;

public class RaceSummaryLabelProvider extends LabelProvider implements
        ITableLabelProvider, ITableColorProvider, ITableFontProvider {

    /**
     * Read once at construction and used for both the client-zone and the track-zone start times.
     */
    private DateTimeFormatter startTimeFormatter = Application.getRenderData().getTimeFormatter();

    /**
     * Each createImage call allocates an SWT image that stays alive until dispose releases it.
     */
    private Image harnessIcon = AbstractUIPlugin.imageDescriptorFromPlugin(
            "com.ei.hcp.client.sendout",
            Application.getUIRenderData().getViewHarnessImageName())
            .createImage();

    private Image horseIcon = AbstractUIPlugin.imageDescriptorFromPlugin(
            "com.ei.hcp.client.sendout",
            Application.getUIRenderData().getViewHorseImageName())
            .createImage();

    private Image dogIcon = AbstractUIPlugin.imageDescriptorFromPlugin(
            "com.ei.hcp.client.sendout",
            Application.getUIRenderData().getViewDogImageName())
            .createImage();

    private Image guDogIcon = AbstractUIPlugin.imageDescriptorFromPlugin(
            "com.ei.hcp.client.sendout",
            Application.getUIRenderData().getViewGuDogImageName())
            .createImage();

    /**
     * Column 0 holds only the icon, so its text is null; every other column gets the same label.
     */
    public String getColumnText(Object element, int column) {

        if (column == 0)
            return null;

        if (element instanceof RaceWithTZ) {

            RaceWithTZ race = (RaceWithTZ)element;

            // For example, track "Ascot", race 3 gives "ASCOT, Race 3 - " followed by the start
            // time in the client zone.
            StringBuilder label = new StringBuilder(race.getMeeting().getTrack().getDescription().toUpperCase());
            label.append(", Race ");
            label.append(race.getRaceNumber());
            label.append(" - ");
            label.append(race.getStartTimeInClientTZ().toString(startTimeFormatter));

            // The track-zone time is added only when it would differ, so the label stays short for
            // local tracks.
            if (!race.isClientTzEquivToTrackTz()) {

                // Add the track time if the track is in a different time zone
                label.append( " (Track: ");
                label.append( race.getStartTime().toString(startTimeFormatter) );
                label.append( ")" );
            }

            return label.toString();

        } else if (element instanceof RaceDTO) {

            RaceDTO race = (RaceDTO)element;

            // A plain RaceDTO carries no time-zone data, so its label stops at the race number.
            StringBuilder label = new StringBuilder(race.getMeeting().getTrack().getDescription().toUpperCase());
            label.append(", Race ");
            label.append(race.getNumber());

            return label.toString();

        } else {

            // Any other element type falls back to its own toString.
            return element.toString();

        }
    }

    /**
     * Only column 0 gets an image; a null or empty competitor-type list, or a type with no case
     * below, gives no icon.
     */
    public Image getColumnImage(Object element, int column) {

        if (column != 0) {
            return null;
        }

        if (element instanceof RaceDTO) {

            List<CompetitorType> types = ((RaceDTO)element).getMeeting().getTrack().getCompetitorTypes();

            if(types != null && types.size() > 0) {

                // Only the first listed type counts, so a track listing [GREYHOUND, HARNESS] shows
                // guDogIcon.
                switch (types.get(0)) {

                    case THOROUGHBRED:
                        return horseIcon;
                    case GREYHOUND:
                        return guDogIcon;
                    case HARNESS:
                        return harnessIcon;
                    default:
                        return null;
                }
            }
        } else if (element instanceof RaceWithTZ) {

            List<CompetitorType> types = ((RaceWithTZ)element).getMeeting().getTrack().getCompetitorTypes();

            if(types != null && types.size() > 0) {

                switch (types.get(0)) {

                    case THOROUGHBRED:
                        return horseIcon;
                    case GREYHOUND:
                        return guDogIcon;
                    case HARNESS:
                        return harnessIcon;
                    default:
                        return null;
                }
            }
        }

        return null;
    }

    @Override
    public void dispose() {
        // Each image is disposed here exactly once, so this method must not run twice.
        super.dispose();
        horseIcon.dispose();
        dogIcon.dispose();
        harnessIcon.dispose();
        guDogIcon.dispose();
    }

    public Font getFont(Object element, int column) {
        // Every cell uses the same font, whatever the element or column.
        return Application.getUIRenderData().getViewFont();
    }

    public Color getBackground(Object element, int column) {
        // Returning null leaves the viewer's default background.
        return null;
    }

    /**
     * Only column 1 of an ISendoutRaceSummary row gets a colour; everything else returns null and
     * keeps the default.
     */
    public Color getForeground(Object element, int column) {

        // Set race status colour
        if (column == 1 && element instanceof ISendoutRaceSummary) {

            ISendoutRaceSummary race = (ISendoutRaceSummary) element;

            // The role is checked before the sendout state, so a user with Role.NONE always sees
            // the no-access colour.
            if(Application.getSecurityLevel().getRole() == Role.NONE) {

                return Application.getUIRenderData().getNoAccessViewColour();

            } else if (Application.getSecurityLevel().getRole() == Role.ANALYST &&
                       race.getCompetitorType() != CompetitorType.HARNESS &&
                       race.getCompetitorType() != CompetitorType.GREYHOUND) {

                return Application.getUIRenderData().getNoAccessViewColour();

            } else {

                // Races that have already been sent out get the sent colour
                if(race.getSendoutCount() > 0) {

                    return Application.getUIRenderData().getSentViewColour();

                } else {

                    return Application.getUIRenderData().getNewViewColour();

                }

            }
        }

        return null;
    }
}
