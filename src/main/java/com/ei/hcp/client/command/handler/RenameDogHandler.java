/*
 * Handles the rename-dog command by switching the active window to the search perspective and then
 * opening the rename dog editor on a new, empty editor input.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.editor.RenameDogEditorInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenameDogHandler extends AbstractHandler implements IHandler {

    private static Logger _log = LoggerFactory.getLogger(RenameDogHandler.class);

    public Object execute(ExecutionEvent event) throws ExecutionException {

        // The perspective is switched first so the editor opens inside it. If the switch fails it
        // is only logged, and the editor is still opened in whatever perspective is current.
        switchPerspective();

        RenameDogEditorInput editorInput = new RenameDogEditorInput();
        try {
            // The editor id must match an editor registered with the workbench, or openEditor
            // fails with PartInitException. That exception is logged and swallowed, so execute
            // still returns null.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .openEditor(editorInput, "com.ei.hcp.client.sendout.ui.editors.renameDog");
        } catch (PartInitException e) {
            _log.error("An error occurred while initialising the rename dog editor. Message is: {}",
                    e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Switches perspective to the Search Perspective
     */
    private void switchPerspective() {
        IWorkbench workbench = PlatformUI.getWorkbench();

        try {
            workbench.showPerspective("com.ei.hcp.client.perspective.search", workbench.getActiveWorkbenchWindow());
        } catch (WorkbenchException e) {
            _log.error("Could not open the Search Perspective.");
        }
    }

}
