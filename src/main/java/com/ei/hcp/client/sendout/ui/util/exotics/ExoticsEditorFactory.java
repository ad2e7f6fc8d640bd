/*
 * Opens the exotics meeting editor for a model object. An ExoticMeetingOpportunityDTO of type
 * QUADDIE or BIG_SIX gets an editor id and an input wrapping the DTO and the mode. The result goes
 * to the inherited openEditor.
 */
package com.ei.hcp.client.sendout.ui.util.exotics;

import com.ei.hcp.ExoticsType;
import com.ei.hcp.client.editor.ExoticsMeetingEditorInput;
import com.ei.hcp.client.sendout.ui.util.EditorFactory;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.ui.IEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to create different types of exotics editors
 *
 */
public class ExoticsEditorFactory extends EditorFactory {

    private static Logger _log = LoggerFactory.getLogger(ExoticsEditorFactory.class);

    /**
     * Launch an editor in a given mode for the given DTO
     * @param model
     * @param mode
     */
    public static void launchEditor(Object model, EditorMode mode) {

        // Both values stay null unless a supported DTO and type are found, and openEditor is
        // called with them either way.
        String editorId = null;
        IEditorInput editorInput = null;

        if (model instanceof ExoticMeetingOpportunityDTO) {

            ExoticMeetingOpportunityDTO exotic = (ExoticMeetingOpportunityDTO) model;

            ExoticsType type = exotic.getType();

            // The null check comes first because a switch on a null enum throws
            // NullPointerException.
            if (type != null) {
                switch (type) {
                case QUADDIE:
                // Both exotic types share one editor id; the input carries the specific DTO.
                case BIG_SIX:
                    editorId = "com.ei.hcp.client.sendout.ui.editors.exoticsMeetingEditor";
                    editorInput = new ExoticsMeetingEditorInput(exotic, mode);
                    break;
                default:
                    _log.debug("Unsupported exotics type in editor factory {}", type);
                }
            }
        }

        openEditor(editorInput, editorId);
    }
}
