/*
 * Harness race editor that builds a HarnessEditorControl over the inherited sendout model and
 * saves that model to the remote sendout race service. createPartControl registers the control as
 * a sendout model listener so it follows model changes. doSave reports failures in error dialogs
 * through EditorHelper and then fires the dirty property change whatever the outcome, so the
 * workbench rereads the dirty state.
 */
package com.ei.hcp.client.sendout.ui.editors;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.race.HarnessEditorControl;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.remoting.IRemotingResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HarnessEditor extends GenericRaceEditor {
	private static Logger _log = LoggerFactory.getLogger(HarnessEditor.class);
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.harness";  
	private IPreferencesService prefs = Platform.getPreferencesService();
	
	public HarnessEditor() {
		// Harness editors share the horse order-of-merit preference, which defaults to 4.
		numOrderOfMerit = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_horse_merit",
				4, null);
	}

	@Override
    public void createPartControl(final Composite parent) {
        control = new HarnessEditorControl(editorSite, this, parent, actionBar, sendout, numOrderOfMerit);
        sendout.addSendoutModelListener(control);
    }
	
	@Override
    public void doSave(IProgressMonitor progressMonitor) {
        // Saves to the analysis service and then, only when the save succeeded, publishes to the
        // service.
        _log.debug("doSave: Attempting to save race details to server");
        // The task totals 100 units but no worked() steps are reported, so done() ends it on both
        // the success and the exception path.
        progressMonitor.beginTask("Saving race details", 100);

        try {
            ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
            IRemotingResponse response = sendout.saveToAnalysisService(service);
            
            if (!response.isSuccess()) {
                EditorHelper.handleRemotingFailure("Failed to save race sendout details", response, _log, actionBar);
            } else{
                sendout.publishToService(service);
                EditorHelper.setStatusLine(response.getMessage(), actionBar);
            }
            progressMonitor.done();
        }catch (Exception e){
            // Any exception from the proxy lookup, the save or the publish closes the progress
            // task and is shown in an error dialog instead of propagating.
            progressMonitor.done();
            EditorHelper.handleRemotingException("Failed to save race sendout details", e, _log, actionBar);
        }
        fireDirtyPropertyChanged();
	}

}
