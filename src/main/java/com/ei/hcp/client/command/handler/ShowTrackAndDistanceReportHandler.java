/*
 * Opens a report of track distances for the logged-on user. The handler fetches every track
 * distance and every track from the race service and pairs each distance with its track by id
 * through findTrack. It keeps only the pairs whose track was found and has a non-null description.
 * The kept wrappers are sorted by their own natural ordering and shown in a
 * TrackAndDistanceReportView, which also receives whether the user holds the ADMIN_REFERENCE_DATA
 * right; when nothing is kept, no view opens.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.AccessRight;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.TrackDistanceWrapper;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.views.TrackAndDistanceReportView;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowTrackAndDistanceReportHandler extends AbstractHandler {

    private final Logger log = LoggerFactory.getLogger(getClass());

    public static final String ID = "com.ei.hcp.client.command.handler.showTrackDistanceReport";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        log.info("Running show track and distance report handler");
        final User user = Application.getUser();
        // The flag is only handed to the report view; the handler itself does not restrict
        // anything on it.
        boolean hasAdminReferenceData = user.getEffectiveAccessRights().contains(AccessRight.ADMIN_REFERENCE_DATA);
        log.debug("User " + (hasAdminReferenceData ? "HAS" : "DOES NOT HAVE") + " ADMIN_REFERENCE_DATA acess right");

        List<TrackDistanceDTO> trackDistances = Application.getServiceProxy().getRaceService().getTracksAndDistances(
                Application.getUser().getLoggedOnUserDto());
        List<TrackDTO> tracks = Application.getServiceProxy().getRaceService().getAllTracks(
                Application.getUser().getLoggedOnUserDto());

        List<TrackDistanceWrapper> trackDistanceWrappers = new ArrayList<TrackDistanceWrapper>();
        for (TrackDistanceDTO tdDto : trackDistances) {
            String trackName = null;
            List<CompetitorType> trackCompetitorTypes = null;
            // A distance whose track id matches no fetched track, for example id 7 when the tracks
            // hold ids 1 to 5, leaves trackName null and is dropped by the check below.
            TrackDTO track = findTrack(tracks, tdDto.getTrackId());
            if (track != null) {
                trackName = track.getDescription();
                trackCompetitorTypes = track.getCompetitorTypes();
            }
            if (trackName != null) {
                trackDistanceWrappers.add(new TrackDistanceWrapper(tdDto, trackName, trackCompetitorTypes));
            }
        }

        // With an empty list the command shows nothing and still returns null.
        if (trackDistanceWrappers.size() > 0) {
            Collections.sort(trackDistanceWrappers);
            TrackAndDistanceReportView trackDistanceReportViewer = new TrackAndDistanceReportView(Application.getShell(),
                    trackDistanceWrappers, hasAdminReferenceData);
            trackDistanceReportViewer.open();
        }

        return null;
    }

    /**
     * Linear search over the track list that returns the first track with an equal id, or null
     * when none matches or the list is empty.
     */
    private TrackDTO findTrack(List<TrackDTO> tracks, long trackId) {
        for (TrackDTO t : tracks) {
            if (t.getId() == trackId) {
                return t;
            }
        }
        return null;
    }
}
