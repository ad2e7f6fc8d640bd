/*
 * Keeps only MeetingDTO elements whose track id is in the user's allowed track ids and whose track
 * lists at least one competitor type found in the user's effective types; every other element is
 * hidden.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class UserTrackFilter extends ViewerFilter {
  private User user;

  public UserTrackFilter(User user) {
    this.user = user;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    if (element instanceof MeetingDTO) {
      MeetingDTO meeting = (MeetingDTO) element;
      List<CompetitorType> competitorTypesForTrack = meeting.getTrack().getCompetitorTypes();

      // A null or empty competitor type list hides the meeting. The track id test repeats inside
      // the loop, so it matters only once a matching type is found.
      if (competitorTypesForTrack != null) {
        for (CompetitorType t : competitorTypesForTrack) {
          if (user.getEffectiveCompetitorTypes().contains(t)
              && user.getAllowedTrackIds().contains(meeting.getTrack().getId())) {
            return true;
          }
        }
      }

      return false;
    }

    return false;
  }

}
