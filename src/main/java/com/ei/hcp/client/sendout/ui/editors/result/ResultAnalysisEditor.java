package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.client.editor.RaceResultEditorInput;
import com.ei.hcp.client.sendout.core.model.ResultAnalysisContentProvider;
import com.ei.hcp.client.sendout.core.model.ResultAnalysisWrapper;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.EditorHelper;
import com.ei.hcp.remoting.api.RaceResultService;
import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;
import com.ei.hcp.services.Role;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main Editor class for displaying the Race Result Analysis component
 * <p/>
 */
public class ResultAnalysisEditor extends EditorPart {

    /**
     * The unique identifier for this editor
     */
    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.resultAnalysis";

    /**
     * The Logging instance for the class
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * wrapper contains the analysis and class that calculates various run ups etc
     */
    private ResultAnalysisWrapper resultAnalysisWrapper;

    /**
     * EditorSite will store the site information of the current Editor Site
     */
    private IEditorSite editorSite;

    /**
     * The action bar for this editor
     */
    private ResultAnalysisEditorActionBarContributor actionBar;

    /**
     * This control houses all of the ui controls for the editor and is where the magic all happens
     */
    private ResultAnalysisEditorControl control;

    /**
     * The users role
     */
    private Role role;

    /**
     * Indicates whether this editor can be edited or not
     */
    private Boolean readOnly = null;

    /**
     * After a successful save the editor closes without prompting. If the save fails, the error is
     * shown and the user chooses whether to close and lose the edits or keep the editor open.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {

        log.info("Saving results for: {}", resultAnalysisWrapper.getLabel());

        monitor.beginTask("Saving race result analysis", 100);

        try {

            final RaceResultService service = Application.getServiceProxy().getRaceResultService();
            service.saveRaceResultAnalysis(resultAnalysisWrapper.getResultAnalysis(), Application.getUser().getUsername());

            // Passing false skips the save prompt, because the data has just been saved.
            editorSite.getPage().closeEditor(this, false);
        } catch (Exception ex) {
            MessageDialog.openError(new Shell(), "Failed to save race sendout details", ex.getMessage());
            // Only a return of 0 from the confirm dialog closes the editor. Any other answer keeps
            // the unsaved edits open.
            if (EditorHelper.showConfimDialog("Save Error", "Warning closing this editor will cause data to be lost.\nWould you like to continue?") == 0) {
                editorSite.getPage().closeEditor(this, false);
            }
        }
        monitor.done();
    }

    @Override
    public void doSaveAs() {
    }

    /**
     * The input must be a RaceResultEditorInput. Any failure while loading results is wrapped in a
     * PartInitException, so the editor never opens half-initialised.
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        if (!(input instanceof RaceResultEditorInput)) {
            throw new PartInitException("Invalid input");
        }

        this.editorSite = site;

        // The site and input are set before loading, so they are already assigned if loading
        // throws.
        setSite(site);
        setInput(input);

        final long raceId = ((RaceResultEditorInput) input).getRaceId();

        readOnly = ((RaceResultEditorInput) input).getIsReadOnly();

        try {
            resultAnalysisWrapper = ResultAnalysisContentProvider.getResults(raceId);

            final List<Long> raceCompetitorIds = new ArrayList<>();

            // Field members with no competitor are skipped, so the prefetch list may be shorter
            // than the field.
            for (final FieldMemberResultAnalysisDTO member : resultAnalysisWrapper.getField()) {
                if (member.getFieldMember() != null
                        && member.getFieldMember().getCompetitor() != null) {
                    raceCompetitorIds.add(member.getFieldMember().getCompetitor().getId());
                }
            }

            // make sure that the competitor form wrapper goes off and gets the history for all the runners
            // hopefully by the time the user need to see the history it should be there
            Application.getCompetitorFormWrapper().addCompetitorToCacheAsync(raceCompetitorIds);

        } catch (Exception e) {
            throw new PartInitException("Could not retrieve race result details from the server", e);
        }

        // This check comes after the try block, so a null result from the content provider
        // produces its own message rather than the server error.
        if (resultAnalysisWrapper == null) {
            throw new PartInitException("No results were found on the server for " + raceId
                    + ". Please import the race results for that meeting and try again.");
        }

        // The cast assumes the editor is registered with ResultAnalysisEditorActionBarContributor
        // and fails with ClassCastException otherwise.
        actionBar = (ResultAnalysisEditorActionBarContributor) site.getActionBarContributor();
        setPartName(resultAnalysisWrapper.getLabel());

        log.debug("Editor {} initialised", getClass().getSimpleName());
    }

    /**
     * Dirty state comes only from the analysis model, so the framework prompts to save whenever it
     * reports changes.
     */
    @Override
    public boolean isDirty() {

        if (resultAnalysisWrapper.getResultAnalysis().isDirty()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * A failure here is only logged and control stays null. getRaceId then returns null, and
     * dispose passes null to the cache listener removal.
     */
    @Override
    public void createPartControl(Composite parent) {
        try {
            control = new ResultAnalysisEditorControl(parent, resultAnalysisWrapper, editorSite, this);
        } catch (Exception e) {
            log.error("Unable to create part control for ResultsAnalysisEditorControl");
        }
    }

    @Override
    public void setFocus() {
    }

    /**
     * Returns null until init has run, then whatever flag the input supplied.
     */
    public Boolean getIsReadOnly() {
        return this.readOnly;
    }

    /**
     * Fetches the raceId for this editor
     * 
     * @return the race id
     */
    public Long getRaceId() {
        if (this.control == null) {
            return null;
        }

        return this.control.getRaceId();
    }

    /**
     * The control is removed as a form cache listener before disposal so the cache no longer calls
     * back into a disposed control.
     */
    @Override
    public void dispose() {
        Application.getCompetitorFormCache().removeCompetitorFormCacheListener(this.control);
        super.dispose();
    }
}
