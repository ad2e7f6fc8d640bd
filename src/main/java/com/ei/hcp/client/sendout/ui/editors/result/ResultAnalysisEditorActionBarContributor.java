package com.ei.hcp.client.sendout.ui.editors.result;

import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Contributes any additional actions that we may need to the editor
 * 
 */
public class ResultAnalysisEditorActionBarContributor extends EditorActionBarContributor {

}
