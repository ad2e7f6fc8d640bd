/*
 * Edits a sports round, standing alone rather than extending SportsMatchEditor but following the
 * same pattern. The round DTO comes straight from a SportsRoundEditorInput instead of a service
 * call, is handed to a SportsRoundEditorControl in createPartControl, and doSave validates through
 * the control and upserts that DTO for the logged-on user. The dirty flag starts set for new
 * rounds, and changes are reported to the workbench through setIsDirty.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.editor.SportsRoundEditorInput;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditor;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsRoundEditor extends EditorPart implements IConsoleEditor{
    private static Logger _log = LoggerFactory.getLogger(SportsRoundEditor.class);

    private IEditorSite editorSite;
    private IConsoleEditorControl control;
    
    private EditorMode mode;
    /**
     * Taken from the input and shared with the control, so doSave upserts whatever the control
     * wrote into it.
     */
    private SportsRoundDTO round;
    private boolean dirty = false;

    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.sportsRoundEditor";

    public void doSave(IProgressMonitor monitor) {
        _log.debug("Attempting to save sports round {}", round);
        monitor.beginTask("Saving Sports Round", 100);
        if (control.getAndValidateEditorData()) {
            UserDTO user = Application.getUser().getLoggedOnUserDto();
            Application.getServiceProxy().getSportsService().upsertSportsRound(user, round);
            // Passing false closes without a save prompt, since the upsert has just been called.
            if (mode.equals(EditorMode.ADD)){
                editorSite.getPage().closeEditor(this, false);
            }
            setIsDirty(false);
            Application.getSportsActivity().updateActivityViews();
        } else {
            monitor.setCanceled(true);
        }
        monitor.done();
    }

    /**
     * @see org.eclipse.ui.part.EditorPart#doSaveAs()
     */
    public void doSaveAs() {
        // Only logs; isSaveAsAllowed returns false, so the workbench does not offer Save As.
        _log.debug("SAVE AS FOR ROUND");
    }

    /**
     * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    public void init(IEditorSite site, IEditorInput input)throws PartInitException {
        editorSite = site;
        // Throws ClassCastException for any input that is not a SportsRoundEditorInput.
        mode = ((SportsRoundEditorInput)input).getMode();
        round = ((SportsRoundEditorInput)input).getRound();

        setSite(site);
        setInput(input);
        setPartName("Sports Round");
        
        // New rounds start dirty so Save is available before any edit.
        if(mode.equals(EditorMode.ADD)){
            dirty = true;
        }
    }

    /**
     * @see org.eclipse.ui.part.EditorPart#isDirty()
     */
    public boolean isDirty(){
        return dirty;
    }
    
    @Override
    public void setIsDirty(boolean dirty) {
        this.dirty = dirty;
        fireDirtyPropertyChanged();        
    }
    
    void fireDirtyPropertyChanged(){
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    /**
     * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
     */
    public boolean isSaveAsAllowed(){
        return false;
    }
    
    public void createPartControl(Composite parent) {
        control = new SportsRoundEditorControl(editorSite, this, parent, mode, round);
    }

    /**
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus(){
    }

    @Override
    public void dispose() {
        // The cast relies on createPartControl having built a SportsRoundEditorControl;
        // unsubscribing stops the sports activity calling back into it after disposal.
        Application.getSportsActivity().unSubscribeSportsRoundEditorListener((SportsRoundEditorControl) control);
        super.dispose();
    }
}
