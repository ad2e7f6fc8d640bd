/*
 * Provides the workbench editor for adding or editing one sports venue, with the same flow as the
 * team editor. init takes the mode and venue from a SportsVenueEditorInput, and createPartControl
 * builds a SportsVenueEditorControl over that venue. On save, the control validates the form and
 * fills the venue, which is then upserted for the logged-on user. dispose unsubscribes the control
 * from the sports activity venue listeners.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.editor.SportsVenueEditorInput;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditor;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class acts as the EditorPart for editing/creating a sports venue
 * 
 */
public class SportsVenueEditor extends EditorPart implements IConsoleEditor {
    private static Logger _log = LoggerFactory
            .getLogger(SportsVenueEditor.class);

    private IEditorSite editorSite;

    private IConsoleEditorControl control;

    private EditorMode mode;

    private VenueDTO venue;

    private boolean dirty = false;

    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.sportsVenueEditor"; //$NON-NLS-1$

    // --------------------------------------------------
    // Save
    // --------------------------------------------------
    @Override
    public void doSave(IProgressMonitor monitor) {
        _log.debug("Attempting to save venue {}", venue);
        monitor.beginTask("Saving Sports Venue", 100);
        
        // The control copies the form values into the same venue object held here before the
        // upsert sends it.
        if (control.getAndValidateEditorData()) {
            // We have data - go for it
            
            final UserDTO user = Application.getUser().getLoggedOnUserDto();
            Application.getServiceProxy().getSportsAdministrationService()
                    .upsertSportsVenue(user, this.venue);
            // A newly added venue closes the editor without prompting; an edited venue stays open.
            if (this.mode.equals(EditorMode.ADD)) {
                editorSite.getPage().closeEditor(this, false);
            }
            
            setIsDirty(false);
            Application.getSportsActivity().updateActivityViews();
        } else {
            // Cancelling the monitor marks the save as not done, so the editor stays dirty.
            monitor.setCanceled(true);
        }
        
        monitor.done();
    }

    @Override
    public void doSaveAs() {
    }

    // --------------------------------------------------
    // Init
    // --------------------------------------------------
    @Override
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException {
        this.editorSite = site;
        // The input must be a SportsVenueEditorInput, or the cast throws a ClassCastException.
        this.mode = ((SportsVenueEditorInput) input).getMode();
        this.venue = ((SportsVenueEditorInput) input).getVenue();
        setSite(site);
        setInput(input);
        this.setPartName("Sports Venue");

        // New venues start dirty so Save is available straight away and closing the editor prompts
        // the user.
        if (this.mode.equals(EditorMode.ADD)) {
            dirty = true;
        }
    }

    // --------------------------------------------------
    // Dirty
    // --------------------------------------------------
    @Override
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Notifies the workbench through PROP_DIRTY so the dirty marker and Save enablement follow the
     * flag.
     */
    @Override
    public void setIsDirty(boolean dirty) {
        this.dirty = dirty;
        fireDirtyPropertyChanged();
    }

    void fireDirtyPropertyChanged() {
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    // --------------------------------------------------
    // Save as
    // --------------------------------------------------
    @Override
    public boolean isSaveAsAllowed() {
        // Save As is not supported, matching the empty doSaveAs.
        return false;
    }

    // --------------------------------------------------
    // Create editor area
    // --------------------------------------------------
    @Override
    public void createPartControl(Composite parent) {
        // Needs init to have run first, as the control uses editorSite, mode and venue.
        control = new SportsVenueEditorControl(editorSite, this, parent, mode,
                venue);
    }

    @Override
    public void setFocus() {
    }

    // --------------------------------------------------
    // Dispose
    // --------------------------------------------------
    @Override
    public void dispose() {
        _log.debug("Unsubscribing {} as we are closing and disposing editor",
                control.getClass().getName());
        // The control must be the SportsVenueEditorControl created in createPartControl for this
        // cast to succeed.
        Application.getSportsActivity().unSubscribeVenueEditorListener(
                (SportsVenueEditorControl) control);
        super.dispose();
    }
}
