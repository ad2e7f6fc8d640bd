/*
 * Base workbench editor for a single sports match, holding the state its sport-specific subclasses
 * share: the site, the editor mode, the match from the input, the dirty flag and the form control.
 * init copies mode and match from a SportsMatchEditorInput; subclasses then load their own match
 * data and build the control in createPartControl. setIsDirty reports dirty changes to the
 * workbench, dispose unsubscribes the control from the sports activity, and getImageForSport maps
 * a team type to a title image.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.editor.SportsMatchEditorInput;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditor;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsMatchEditor extends EditorPart implements IConsoleEditor {
    private static Logger _log = LoggerFactory.getLogger(SportsMatchEditor.class);

    protected IEditorSite editorSite;
    /**
     * Set only by a subclass's createPartControl; dispose expects it to be a
     * SportsMatchEditorControl.
     */
    protected IConsoleEditorControl control;
    protected EditorMode mode;
    protected boolean dirty = false;
    protected MatchDTO match;

    /**
     * Does nothing here; the sport editors override it with their own validate-and-upsert.
     */
    public void doSave(IProgressMonitor monitor) {
    }

    public void doSaveAs() {
    }

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {

        editorSite = site;
        // The input must be a SportsMatchEditorInput; any other input type throws
        // ClassCastException here.
        mode = ((SportsMatchEditorInput) input).getMode();
        match = ((SportsMatchEditorInput) input).getMatch();

        setSite(site);
        setInput(input);

        // A new match starts dirty so the workbench offers Save for it before any edit.
        if (mode.equals(EditorMode.ADD)) {
            dirty = true;
        }
    }

    /**
     * @see org.eclipse.ui.part.EditorPart#isDirty()
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
     */
    public boolean isSaveAsAllowed() {
        return false;
    }

    public void createPartControl(Composite parent) {
    }

    /**
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
    }

    @Override
    public void setIsDirty(boolean dirty) {
        this.dirty = dirty;
        // Firing PROP_DIRTY makes the workbench re-query isDirty, updating the tab's dirty marker
        // and the Save action.
        fireDirtyPropertyChanged();
    }

    void fireDirtyPropertyChanged() {
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public void dispose() {
        _log.debug("Unsubscribing {} as we are closing and disposing editor", control.getClass().getName());
        // Stops the sports activity from calling back into this editor's control once it is gone;
        // super.dispose runs last.
        Application.getSportsActivity().unSubscribeSportsMatchEditorListener((SportsMatchEditorControl) control);
        super.dispose();
    }

    /**
     * Loads the plugin image named in the UI render data for the given team type, for example
     * CRICKET uses getViewSportsCricketImageName; each call creates a new Image, and a type with
     * no case returns null.
     */
    protected Image getImageForSport(SportsTeamType sportsTeamType) {
        switch (sportsTeamType) {
            case A_LEAGUE: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsALeagueImageName()).createImage();
            }
            case AFL: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsAflImageName()).createImage();
            }
            case EPL: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsEplImageName()).createImage();
            }
            case NFL: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsNflImageName()).createImage();
            }
            case NRL: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsNrlImageName()).createImage();
            }
            case SUPER_14: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsS14ImageName()).createImage();
            }
            case CRICKET: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsCricketImageName()).createImage();
            }
            case RUGBY: {
                return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsRugbyImageName()).createImage();
            }
        }
        return null;
    }
}
