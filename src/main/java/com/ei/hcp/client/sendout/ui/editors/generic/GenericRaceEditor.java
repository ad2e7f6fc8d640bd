/*
 * Base Eclipse editor for one race's sendout. init turns the RaceEditorInput's race id into a
 * Sendout and must run before createPartControl, which builds a GenericRaceEditorControl and
 * registers it as a listener on that sendout. The dirty state is read straight from the sendout.
 * doSave refuses to run when role is NONE; otherwise it saves through the sendout race service,
 * refreshes the current activity, drops the race from the race cache and fires a dirty change.
 * Subclasses can set the protected numOrderOfMerit and role before createPartControl; role
 * defaults to SENDOUT.
 */
package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.client.editor.RaceEditorInput;
import com.ei.hcp.client.sendout.core.model.ISendoutModelListener;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.core.model.SendoutContentProvider;
import com.ei.hcp.client.sendout.core.model.listener.ISendoutEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.EditorHelper;
import com.ei.hcp.services.Role;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.remoting.IRemotingResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a generic race editor.
 */
public abstract class GenericRaceEditor extends EditorPart {
    private final Logger log = LoggerFactory.getLogger(getClass());

    protected Sendout sendout;
    protected ISendoutModelListener control;
    protected GenericRaceEditorActionBarContributor actionBar;
    protected int numOrderOfMerit;
    protected IEditorSite editorSite;

    protected Role role = Role.SENDOUT;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        log.debug("Creating a new Generic Raced Editor");

        // Create the Sendout from the RaceId
        try {
            // Any failure here, including an input that is not a RaceEditorInput, becomes a
            // PartInitException, so the editor does not open without a sendout.
            long raceId = ((RaceEditorInput) input).getRaceId();
            RaceWithTZ raceWithTz = RaceWithTZ.createFromRaceId(raceId);
            sendout = SendoutContentProvider.getSendout(raceWithTz);
        } catch (Exception e) {
            throw new PartInitException("Could not retrieve race details from server", e);
        }

        editorSite = site;
        setSite(site);
        setInput(input);
        // Needs the sendout loaded above for its label.
        setPartName(sendout.getLabel());

        // The site's contributor must be a GenericRaceEditorActionBarContributor; doSave uses it
        // for status messages.
        actionBar = (GenericRaceEditorActionBarContributor) site.getActionBarContributor();

        log.debug("Editor {} initialised", getClass().getSimpleName());
    }

    @Override
    public void createPartControl(Composite parent) {
        // Create the actual user interface
        control = new GenericRaceEditorControl(editorSite, this, parent, actionBar, sendout, numOrderOfMerit, role);
        // Registered so that changes to the sendout model reach the control.
        sendout.addSendoutModelListener(control);
    }

    @Override
    public void setFocus() {
        // No implementation
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        // Handle the presence of no privileges
        if (role == Role.NONE) {
            String title = "Failed to save race";
            String message = "You must be an ANALYST or SENDER to be able to save changes.";

            Shell shell = new Shell();
            MessageDialog.openError(shell, title, message);
            actionBar.getActionBars().getStatusLineManager().setMessage(title + ": " + message);

            return;
        }

        log.debug("doSave: Attempting to save the race details");

        monitor.beginTask("Saving race details", 100);
        try {
            ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
            IRemotingResponse response = sendout.saveToService(service);
            if (!response.isSuccess()) {
                EditorHelper.handleRemotingFailure("Failed to save race sendout details", response, log, actionBar);
            } else {
                // Set status line
                EditorHelper.setStatusLine(response.getMessage(), actionBar);
            }

            // When the race details have been saved need to update the editor and activity race details from cache
            // This is to prevent different views of data being displayed throughout the client when the editor has been saved
            //
            // This *could* be improved by having dedicated routines in Application for this task
            Application.getCurrentActivity().refreshActivity();
            // The cache is cleared and the views refreshed whether or not the save succeeded, so
            // later reads fetch the race from the server.
            Application.getRaceCache().removeFromCache(sendout.getRaceId());
            Application.getCurrentActivity().updateDataInRaceListView();

            monitor.done();
        } catch (Exception e) {
            monitor.done();
            EditorHelper.handleRemotingException("Failed to save race sendout details", e, log, actionBar);
        }

        // Runs after success, failure or exception, so the workbench always reads the dirty state
        // again from the sendout.
        fireDirtyPropertyChanged();
    }

    @Override
    public void doSaveAs() {
        // Not supported
    }

    @Override
    public boolean isDirty() {
        return sendout.isDirty();
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * @return the sendout
     */
    public Sendout getSendout() {
        return sendout;
    }

    /**
     * @return the control
     */
    public GenericRaceEditorControl getControl() {
        return (GenericRaceEditorControl) control;
    }

    /**
     * Null until init has loaded a sendout.
     */
    public Long getRaceId() {
        if (sendout != null) {
            return sendout.getRaceId();
        }
        return null;
    }

    public void fireDirtyPropertyChanged() {
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    @Override
    public void dispose() {
        // The control is only removed from the current activity when it implements
        // ISendoutEditorListener.
        if (control instanceof ISendoutEditorListener) {
            Application.getCurrentActivity().removeSendoutEditorListener((ISendoutEditorListener) control);
        }

        super.dispose();
    }
}
