/*
 * Builds the editing widgets for one exotic meeting: the common exotic fields from the superclass,
 * then one row per leg holding regular and value selection text fields and a read-only comment.
 * Each selection field gets a pattern listener and a SelectionTextModifyListener, which writes
 * matching text into the meeting's leg selection DTO as it is typed and marks the editor dirty.
 * Each listener keeps its own valid flag and adjusts the shared _invalidCount, so the count equals
 * the number of fields whose latest text fails the pattern. getAndValidateEditorData, called by
 * the editor's save, refuses to save while that count is non-zero or the overview is empty.
 */
package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.TextFieldModifyListener;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityLegDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionLegDTO;
import com.ei.hcp.remoting.dto.RacingFieldMemberDTO;
import com.ei.hcp.remoting.dto.support.ExoticMeetingOpportunityLegDTOComparator;

import java.util.Collections;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoticsMeetingEditorControl extends ExoticsEditorControl implements IConsoleEditorControl {

    private static Logger _log = LoggerFactory.getLogger(ExoticsMeetingEditorControl.class);

    /**
     * How many selection fields' latest text does not match the pattern; the selections are valid
     * only while it is zero.
     */
    private int _invalidCount = 0;
    /**
     * Constructor.
     * 
     * @param parent
     * @param editor
     * @param mode
     * @param exotic
     */
    public ExoticsMeetingEditorControl(IEditorSite site, ExoticsEditor editor, Composite parent, EditorMode mode,
            ExoticMeetingOpportunityDTO exotic) {
        // The type name is passed to the superclass; exotic must be non-null with a type, or this
        // line throws.
        super(site, editor, parent, mode, exotic, exotic.getType().name());

        _log.debug("Creating an editor for {}", exotic.getType().name());
        // Widgets are built before the overview listener is added, so any text placed in them
        // during construction does not mark the editor dirty.
        createAndFillEditor();
        // Now setup the listeners
        addFieldListeners();
    }

    /**
     * This adds all the listeners to the EI controls so as to be able to capture changes and set the editor dirty flag
     */
    private void addFieldListeners() {
        // Any edit to the overview marks the editor dirty; the overview text itself is only copied
        // into the exotic on save.
        ModifyListener textChanged = new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                _editor.setIsDirty(true);
            }
        };
        _overviewTxt.addModifyListener(textChanged);
    }

    /**
     * Fills the common exotic data, then adds a row per leg (sorted by leg number) with the regular and value
     * selections and a read-only comment field.
     */
    private void createAndFillEditor() {

        // Set up the Exotic Editor Data common to all Editors. Call the super class
        super.fillEditorData();

        // Now populate the actual editor
        Composite exoticComposite = new Composite(_exoticsDataComposite, SWT.NONE);
        GridLayout exoticCompositeGridLayout = new GridLayout(1, false);
        exoticCompositeGridLayout.marginWidth = 0;
        exoticCompositeGridLayout.marginHeight = 0;
        exoticComposite.setLayout(exoticCompositeGridLayout);
        exoticComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

        GridData labelTextData = new GridData();
        labelTextData.widthHint = 75;

        GridData legTextData = new GridData(SWT.CENTER);
        legTextData.widthHint = 250;

        GridData commentTextData = new GridData(SWT.CENTER);
        commentTextData.widthHint = 400;

        // With no legs, only the common exotic data is shown.
        if (_exotic.getLegs() != null) {
            // Sort list of legs into correct order
            Collections.sort(_exotic.getLegs(), new ExoticMeetingOpportunityLegDTOComparator());

            for (ExoticMeetingOpportunityLegDTO leg : _exotic.getLegs()) {

                Composite legComposite = new Composite(exoticComposite, SWT.NONE);
                // Four columns: leg label, regular selection field, "Value" label, value selection
                // field.
                GridLayout legCompositeGridLayout = new GridLayout(4, false);
                legCompositeGridLayout.marginWidth = 0;
                legCompositeGridLayout.marginHeight = 0;
                legComposite.setLayout(legCompositeGridLayout);
                legComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

                Label regLegLabel = new Label(legComposite, SWT.LEFT);
                regLegLabel.setText("Leg " + leg.getLegNumber());
                regLegLabel.setFont(Application.getUIRenderData().getDefaultFont());
                regLegLabel.setLayoutData(labelTextData);

                Text regLegSelections = new Text(legComposite, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
                regLegSelections.setLayoutData(legTextData);
                regLegSelections.setFont(Application.getUIRenderData().getDefaultFont());
                regLegSelections.addModifyListener(new TextFieldModifyListener(ExoticMeetingSelectionLegDTO.SELECTION_PATTERN));
                String regLegSelectionsText = getLegSelections(leg, ExoticMeetingSelectionType.REGULAR);
                if (regLegSelectionsText != null) {
                    regLegSelections.setText(regLegSelectionsText);
                }
                // Added after setText, so filling in the existing selections neither marks the
                // editor dirty nor rewrites the leg selection.
                regLegSelections.addModifyListener(new SelectionTextModifyListener(leg, ExoticMeetingSelectionType.REGULAR));

                Label valLegLabel = new Label(legComposite, SWT.LEFT);
                valLegLabel.setText("Value");
                valLegLabel.setFont(Application.getUIRenderData().getDefaultFont());

                Text valLegSelections = new Text(legComposite, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
                valLegSelections.setLayoutData(legTextData);
                valLegSelections.setFont(Application.getUIRenderData().getDefaultFont());
                valLegSelections.addModifyListener(new TextFieldModifyListener(ExoticMeetingSelectionLegDTO.SELECTION_PATTERN));
                String valLegSelectionsText = getLegSelections(leg, ExoticMeetingSelectionType.VALUE);
                if (valLegSelectionsText != null) {
                    valLegSelections.setText(valLegSelectionsText);
                }
                valLegSelections.addModifyListener(new SelectionTextModifyListener(leg, ExoticMeetingSelectionType.VALUE));

                Composite commentComposite = new Composite(exoticComposite, SWT.NONE);
                // Two columns: the "Comment" label and the read-only comment field.
                GridLayout commentCompositeGridLayout = new GridLayout(2, false);
                commentCompositeGridLayout.marginWidth = 0;
                commentCompositeGridLayout.marginHeight = 0;
                commentComposite.setLayout(commentCompositeGridLayout);
                commentComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

                Label legComment = new Label(commentComposite, SWT.LEFT);
                legComment.setText("Comment");
                legComment.setFont(Application.getUIRenderData().getDefaultFont());
                legComment.setLayoutData(labelTextData);

                Text legComments = new Text(commentComposite, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
                legComments.setLayoutData(commentTextData);
                legComments.setFont(Application.getUIRenderData().getDefaultFont());
                // Comments are display only; no listener is attached, so they are never written
                // back.
                legComments.setEditable(false);
                legComments.setBackground(UIRenderingData.getWhiteColour());
                if (leg.getComment() != null) {
                    legComments.setText(leg.getComment());
                }
            }
        }
    }

    /**
     * Joins the field numbers of the racing field members chosen for this leg and selection type
     * with " - ", e.g. members numbered 3, 7 and 12 give "3 - 7 - 12"; count is incremented before
     * the comparison so no separator follows the last number. Returns null when the meeting has no
     * selection of this type, the leg has no selection, or it has no member list; an empty member
     * list gives "".
     */
    private String getLegSelections(ExoticMeetingOpportunityLegDTO leg, ExoticMeetingSelectionType type) {
        ExoticMeetingSelectionDTO selections = _exotic.getMeetingSelection(type);
        if (selections != null) {
            _log.info("Found meeting selection {}", type);
            ExoticMeetingSelectionLegDTO legSelection = selections.findSelectionByLegNumber(leg.getLegNumber());
            if (legSelection != null && legSelection.getRacingFieldMembers() != null) {
                _log.info("Found racing field members for selection {}", type);
                StringBuffer selectionBuffer = new StringBuffer();
                int count = 0;
                int selectionCount = legSelection.getRacingFieldMembers().size();
                for (RacingFieldMemberDTO racingFieldMember : legSelection.getRacingFieldMembers()) {
                    selectionBuffer.append(racingFieldMember.getFieldNumber());
                    if (++count < selectionCount) {
                        selectionBuffer.append(" - ");
                    }
                }
                return selectionBuffer.toString();
            }
        }
        return null;
    }

    /**
     * This retrieves the data from the edit fields and stores it in the ExoticMeeting data object
     */
    @Override
    public boolean getAndValidateEditorData() {

        // Collects every problem so the user sees them all in one dialog, e.g. both checks failing
        // gives two lines.
        StringBuffer buffer = new StringBuffer();
        // _invalidCount only tracks the selection fields; the overview check is per save
        boolean valid = _invalidCount == 0;

        if (!valid) {
            buffer.append("One or more selections have invalid values.\n");
        }

        // Selection text needs no copying here because the listeners stored it as it was typed;
        // only the overview is written into the exotic, and only when it passes validation.
        if (EditorHelper.validateText(_overviewTxt)) {
            _exotic.setOverview(_overviewTxt.getText());
        } else {
            buffer.append("You must enter an overview.\n");
            valid = false;
        }

        if (!valid) {
            String[] buttonLabels = { "OK" };
            MessageDialog dialog = new MessageDialog(Application.getShell(), "Saving Exotic", null, buffer.toString(), MessageDialog.WARNING, buttonLabels, 1);
            dialog.open();
        }
        return valid;
    }

    /**
     * One per selection field; its own valid flag ensures the field adds at most one to
     * _invalidCount. Trace: typing bad text moves the count from 0 to 1, more bad edits leave it
     * at 1, and fixing the text brings it back to 0. The flag starts true, and the listener is
     * added after the initial text is set, so a field only counts as invalid after its first edit.
     */
    private class SelectionTextModifyListener implements ModifyListener {
        /**
         * Stays null when the meeting has no selection of this type or none for this leg; valid
         * text then updates the valid flag only, neither storing text nor marking the editor
         * dirty.
         */
        ExoticMeetingSelectionLegDTO _legSelections = null;
        boolean _fieldValid = true;

        public SelectionTextModifyListener(ExoticMeetingOpportunityLegDTO leg, ExoticMeetingSelectionType type) {
            setLegSelection(leg, type);
        }

        /**
         * Resolved once, when the listener is created; later changes to the meeting's selections
         * are not picked up.
         */
        private void setLegSelection(ExoticMeetingOpportunityLegDTO leg, ExoticMeetingSelectionType type) {
            ExoticMeetingSelectionDTO selections = _exotic.getMeetingSelection(type);
            if (selections != null) {
                _legSelections = selections.findSelectionByLegNumber(leg.getLegNumber());
            }
        }

        @Override
        public void modifyText(ModifyEvent e) {
            if (e.getSource() instanceof Text) {
                Text text = (Text) e.getSource();
                String userText = text.getText();
                if (userText.matches(ExoticMeetingSelectionLegDTO.SELECTION_PATTERN)) {
                    if (!_fieldValid) {
                        _fieldValid = true;
                        _invalidCount--;
                    }
                    if (_legSelections != null) {
                        _log.info("Setting the selection changed value to {}", userText);
                        // The raw text is stored as the changed selection text on the leg DTO; it
                        // is not parsed into field members here.
                        _legSelections.setSelectionChangedText(userText);
                        _editor.setIsDirty(true);
                    }
                } else {
                    if (_fieldValid) {
                        _fieldValid = false;
                        _invalidCount++;
                    }
                }
            }
        }
    }
}
