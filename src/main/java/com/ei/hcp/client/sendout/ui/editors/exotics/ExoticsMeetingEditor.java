/*
 * Edits one exotic meeting in an Eclipse editor, working on the inherited exotic, control, mode
 * and editorSite fields. init runs the superclass first, then replaces exotic with a fresh copy
 * fetched by id from the exotics service. createPartControl then builds the control around that
 * fetched copy. doSave lets the control validate the fields and copy them into exotic, then sends
 * exotic to the service.
 */
package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoticsMeetingEditor extends ExoticsEditor {

    private static Logger _log = LoggerFactory.getLogger(ExoticsMeetingEditor.class);

    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.exoticsMeetingEditor";

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
        _log.debug("Attempting to save exotic meeting {}", exotic);
        monitor.beginTask("Saving Exotic Meeting", 100);
        // The control both validates and writes the overview into exotic, so exotic is only sent
        // once it holds the edited text; on failure the monitor is cancelled and no service call
        // is made.
        if (control.getAndValidateEditorData()) {
            UserDTO user = Application.getUser().getLoggedOnUserDto();
            BooleanResultWithMessage result = Application.getServiceProxy().getExoticsService().updateExoticMeeting(user, exotic);
            // A null or false result shows an error dialog and leaves the dirty flag set, so the
            // user can retry the save.
            if (result == null) {
                Shell shell = new Shell();
                MessageDialog.openError(shell, "Saving Exotic Meeting", "no result returned from service");
            } else if (!result.isResultTrue()) {
                Shell shell = new Shell();
                MessageDialog.openError(shell, "Saving Exotic Meeting", result.getMessage());
            } else {
                setIsDirty(false);
            }
        } else {
            monitor.setCanceled(true);
        }
        monitor.done();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);

        // The part name comes from the exotic that super.init supplied, before it is replaced
        // below.
        setPartName(exotic.getType().name());
        UserDTO user = Application.getUser().getLoggedOnUserDto();
        long id = exotic.getId();
        // This must run before createPartControl, which hands this fetched exotic to the control.
        exotic = Application.getServiceProxy().getExoticsService().getExoticMeetingById(user, id);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.EditorPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(Composite parent) {
        // At this point the exotic field is created, so lets get the control and populate it
        control = new ExoticsMeetingEditorControl(editorSite, this, parent, mode, exotic);
    }

}
