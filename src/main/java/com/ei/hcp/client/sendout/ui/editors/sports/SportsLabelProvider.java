/*
 * Supplies display text for JFace viewers in the sports editors, choosing a field by the element's
 * runtime type: the description for team types and states, the name for teams and the display name
 * for screen colours.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.StateDTO;
import com.ei.hcp.sendout.SendoutSportsScreenColour;

import org.eclipse.jface.viewers.LabelProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsLabelProvider extends LabelProvider {
    private static Logger _log = LoggerFactory.getLogger(SportsLabelProvider.class);
    
    public String getText(Object element) {
        if (element instanceof SportsTeamType) {
            return ((SportsTeamType) element).getDescription();
        }
        if(element instanceof StateDTO){
            return ((StateDTO) element).getDescription();
        }
        if (element instanceof SportsTeamDTO) {
            return ((SportsTeamDTO)element).getName();
        }
        if (element instanceof SendoutSportsScreenColour) {
            return ((SendoutSportsScreenColour)element).getDisplayName();
        }
        // Any other element, including null, gets null text.
        return null;
    }
}
