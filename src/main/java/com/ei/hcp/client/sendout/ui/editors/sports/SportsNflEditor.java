/*
 * Edits an NFL match. After the base init reads mode and match, the NFL match DTO is loaded for
 * the logged-on user and passed to a SportsNflEditorControl, and doSave validates through that
 * control before upserting the same DTO.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.NflFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class SportsNflEditor extends SportsMatchEditor {
    private SportsMatchDTO<NflFieldMemberDTO> nflMatchDTO;
    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.sportsNflEditor";
    
    public void doSave(IProgressMonitor monitor){
        monitor.beginTask("Saving NFL Match", 100);
        if(control.getAndValidateEditorData()){
            UserDTO user = Application.getUser().getLoggedOnUserDto();
            Application.getServiceProxy().getSportsService().upsertSportsNflMatch(user, nflMatchDTO);
            // A newly added match closes its editor without a prompt, since false skips the save
            // question; the dirty flag is still cleared and the activity views refreshed
            // afterwards.
            if(mode.equals(EditorMode.ADD)){
                editorSite.getPage().closeEditor(this, false);
            }
            setIsDirty(false);
            Application.getSportsActivity().updateActivityViews();
        } else {
            // Validation failed, so the monitor reports the save as cancelled.
            monitor.setCanceled(true);
        }
        monitor.done();
    }
    
    public void init(IEditorSite site, IEditorInput input)throws PartInitException {
        // Sets match and mode before they are read below.
        super.init(site, input);
        setPartName("NFL");
        UserDTO user = Application.getUser().getLoggedOnUserDto();
        nflMatchDTO = Application.getServiceProxy().getSportsService().getSportsNflMatch(user, match);
    }
    
    public void createPartControl(Composite parent) {
        control = new SportsNflEditorControl(editorSite, this, parent, mode, nflMatchDTO);    
    }
}
