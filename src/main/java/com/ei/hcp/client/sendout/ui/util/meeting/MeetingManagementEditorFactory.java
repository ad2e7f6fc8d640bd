/*
 * Maps a competitor type to the matching meeting management editor and to the matching remote
 * service. launchEditor picks an editor id and input class for thoroughbred, greyhound or harness
 * meetings and hands them to the inherited openEditor. getMeetingManagementService returns the
 * per-type service from the application's service proxy.
 */
package com.ei.hcp.client.sendout.ui.util.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.editor.GreyhoundMeetingManagementEditorInput;
import com.ei.hcp.client.editor.HarnessMeetingManagementEditorInput;
import com.ei.hcp.client.editor.ThoroughbredMeetingManagementEditorInput;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.EditorFactory;
import com.ei.hcp.remoting.api.IMeetingManagementService;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.ui.IEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to open the MM editor
 * 
 *
 */
public class MeetingManagementEditorFactory extends EditorFactory {

    private static Logger _log = LoggerFactory.getLogger(MeetingManagementEditorFactory.class);

    /**
     * Create the editor input and open appropriate editor
     * @param type
     * @param model
     */
    public static void launchEditor(CompetitorType type, MeetingDTO model) {

        String editorId = null;
        IEditorInput editorInput = null;

        // type must not be null, because a switch on a null enum throws NullPointerException
        // before any editor is chosen. Any other value is logged and leaves the id and input null,
        // and these are still passed on.
        switch (type) {
        case THOROUGHBRED:
            editorId = "com.ei.hcp.client.sendout.ui.editors.meetingManagementThoroughbred";
            editorInput = new ThoroughbredMeetingManagementEditorInput(model);
            break;
        case GREYHOUND:
            editorId = "com.ei.hcp.client.sendout.ui.editors.meetingManagementGreyhound";
            editorInput = new GreyhoundMeetingManagementEditorInput(model);
            break;
        case HARNESS:
            editorId = "com.ei.hcp.client.sendout.ui.editors.meetingManagementHarness";
            editorInput = new HarnessMeetingManagementEditorInput(model);
            break;
        default:
            _log.error("Unsupported switch board editor for competitor type {}", type);
        }

        openEditor(editorInput, editorId);
    }

    /**
     * Return the meeting service for the given competitor type
     * @param type
     * @return meeting management service
     */
    public static IMeetingManagementService getMeetingManagementService(CompetitorType type) {

        // Covers the same three types as launchEditor, with the same non-null requirement on type.
        // The proxy is looked up on every call.
        switch (type) {
        case THOROUGHBRED:
            return Application.getServiceProxy().getThoroughbredMeetingManagementService();
        case GREYHOUND:
            return Application.getServiceProxy().getGreyhoundMeetingManagementService();
        case HARNESS:
            return Application.getServiceProxy().getHarnessMeetingManagementService();
        default:
            _log.error("Unsupported type for service {}", type);
        }

        // Unsupported types return null, so callers must check the result before using the
        // service.
        return null;
    }
}
