package com.ei.hcp.client.sendout.ui.util;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the editor factories: opens the input they built in the active page.
 */
public class EditorFactory {

	private static Logger _log = LoggerFactory.getLogger(EditorFactory.class);

	/**
	 * Opens the editor, or activates the one already open on an equal input. The factories pass
	 * null input and id for a type they do not support, which is ignored here; they log it.
	 * @param input the editor input
	 * @param editorId the editor id
	 */
	public static void openEditor(IEditorInput input, String editorId) {
		if (input == null || editorId == null) {
			return;
		}
		try {
			// Works only on the UI thread. Elsewhere getActiveWorkbenchWindow gives null, and this
			// chain then throws NullPointerException.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, editorId);
		} catch (PartInitException e) {
			// Only the message is logged and nothing is rethrown, so the caller cannot tell that
			// the open failed.
			_log.error("Could not open editor {}: {}", editorId, e.getMessage());
		}
	}
}
