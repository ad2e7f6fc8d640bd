/*
 * Turns the objects shown in combo boxes into display text by testing the element's type in a
 * fixed order, so an object that is several of these types takes the text of the first branch that
 * matches. Most types give their own description; a meeting gives its track's description, and a
 * RaceDTO joins its meeting's description with " race " and the race number, e.g. a meeting
 * described "Flemington" and race 3 give "Flemington race 3". Any other element, null included,
 * yields null.
 */
package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.RuleCategory;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.services.IDestinationAddress;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.IStaticScreen;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.sendout.IMeeting;
import com.ei.hcp.services.sendout.ITrack;

import org.eclipse.jface.viewers.LabelProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles rendering the elements displayed in a combo box.
 */
public class ComboBoxLabelProvider extends LabelProvider {
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	public String getText(Object element) {
		if (element instanceof IWeather) {
			return ((IWeather)element).getDescription();
		} else if (element instanceof ITrackCondition) {
			return ((ITrackCondition)element).getDescription();
		} else if (element instanceof IStaticScreen) {
			return ((IStaticScreen)element).getDescription();
		} else if (element instanceof IDestinationAddress) {
			return ((IDestinationAddress)element).getDescription();
		} else if (element instanceof IMeeting) {
        	// The track is read twice, once for the log and once for the result; a meeting with no
        	// track fails here.
        	log.debug("Rendering combo box label for {}", ((IMeeting)element).getTrack().getDescription());
            return ((IMeeting)element).getTrack().getDescription();
        } else if (element instanceof ISendoutScreenColour) {
            return ((ISendoutScreenColour)element).getDescription();
        } else if (element instanceof IMeetingGuideColour) {
        	return ((IMeetingGuideColour)element).getDescription();
        } else if (element instanceof ITrack) {
        	return ((ITrack)element).getDescription();
        } else if (element instanceof MeetingDTO) {
            return ((MeetingDTO)element).getDescription();
        } else if (element instanceof RaceStatusDTO) {
            return ((RaceStatusDTO)element).getDescription();
        } else if (element instanceof RaceDTO) {
			// Needs the race's meeting to be set, or this line throws.
			return ((RaceDTO)element).getMeeting().getDescription() + " race " + ((RaceDTO)element).getNumber();
		} else if (element instanceof TrackDTO) {
			return ((TrackDTO)element).getDescription();
		} else if (element instanceof CompetitorType) {
			return ((CompetitorType)element).getDescription();
		} else if (element instanceof RuleCategory) {
			return ((RuleCategory)element).getDescription();
		}
		return null;
	}
}
