/*
 * Edits a football-code match whose sport comes from the match's team type rather than being
 * fixed. init fills the base editor's mode and match, names the tab from the team type's
 * description and loads the football match DTO for the logged-on user. createPartControl gives
 * that DTO to a SportsFootballEditorControl, and doSave validates through the control and upserts
 * the DTO.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.FootballFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class SportsFootballEditor extends SportsMatchEditor {
    private SportsMatchDTO<FootballFieldMemberDTO> footballMatch;
    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.sportsFootballEditor";

    /**
     * Ignores the image passed in and always sets the image for the match's team type, for example
     * the name from getViewSportsNrlImageName for NRL; a type with no case in getImageForSport
     * gives null.
     */
    @Override
    protected void setTitleImage(Image titleImage) {
      super.setTitleImage(getImageForSport(match.getSportsTeamType()));
    }

    public void doSave(IProgressMonitor monitor) {
        monitor.beginTask("Saving Football Match", 100);
        if (control.getAndValidateEditorData()) {
            UserDTO user = Application.getUser().getLoggedOnUserDto();
            Application.getServiceProxy().getSportsService().upsertSportsFootballMatch(user, footballMatch);
            if (mode.equals(EditorMode.ADD)) {
                editorSite.getPage().closeEditor(this, false);
            }
            setIsDirty(false);
            Application.getSportsActivity().updateActivityViews();
        } else {
            monitor.setCanceled(true);
        }
        monitor.done();
    }
    
    public void init(IEditorSite site, IEditorInput input)throws PartInitException {
        // Must run first: it sets match and mode, which the following lines and createPartControl
        // read.
        super.init(site, input);
        setPartName(match.getSportsTeamType().getDescription());
        UserDTO user = Application.getUser().getLoggedOnUserDto();
        footballMatch = Application.getServiceProxy().getSportsService().getSportsFootballMatch(user, match);
    }
    
    public void createPartControl(Composite parent) {
        control = new SportsFootballEditorControl(editorSite, this, parent, mode, footballMatch);
    }
}
