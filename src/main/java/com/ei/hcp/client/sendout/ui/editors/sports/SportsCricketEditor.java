/*
 * Edits a cricket match in the workbench. init lets the base editor read mode and match from the
 * input, then fetches the cricket match data from the sports service for the logged-on user.
 * createPartControl hands that same DTO to a SportsCricketEditorControl, and doSave validates
 * through the control and sends the DTO back through an upsert.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.CricketFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class SportsCricketEditor extends SportsMatchEditor {
    /**
     * Fetched in init and shared with the control, so the values the control writes into it on
     * validation are what doSave upserts.
     */
    private SportsMatchDTO<CricketFieldMemberDTO> cricketMatchDTO;
    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.sportsCricketEditor";
    
    public void doSave(IProgressMonitor monitor) {
        monitor.beginTask("Saving Cricket Match", 100);
        // Only a valid form is sent; otherwise the monitor is marked cancelled so the caller can
        // tell nothing was saved.
        if (control.getAndValidateEditorData()) {
            UserDTO user = Application.getUser().getLoggedOnUserDto();
            Application.getServiceProxy().getSportsService().upsertSportsCricketMatch(user, cricketMatchDTO);
            if (mode.equals(EditorMode.ADD)) {
                // Passing false closes the new match's editor without a save prompt; the dirty
                // flag is still cleared and the activity views refreshed after this.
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
        super.init(site, input);
        setPartName("Cricket");
        UserDTO user = Application.getUser().getLoggedOnUserDto();
        cricketMatchDTO = Application.getServiceProxy().getSportsService().getSportsCricketMatch(user, match);
    }
    
    public void createPartControl(Composite parent) {
        control = new SportsCricketEditorControl(editorSite, this, parent, mode, cricketMatchDTO);
    }
}
