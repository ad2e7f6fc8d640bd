/*
 * Builds the greyhound meeting management console on top of the shared meeting control. The
 * constructor calls the base control with CompetitorType.GREYHOUND and the meeting, then
 * createEditor adds nine push buttons, each followed by its descriptive label, to the base class's
 * _boardComposite. addEventHandlers then creates one handler per button over _meeting and attaches
 * it through a HandlerSelectionAdapter. The buttons cover validating and auto-generating meeting
 * comments, adding, editing and deleting the meeting quaddie, and creating, previewing and
 * uploading the Quaddie GUG. createEditor must run before addEventHandlers, because the listeners
 * go onto the button fields it fills.
 */
package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.command.handler.AbstractUIHandler;
import com.ei.hcp.client.command.handler.AddMeetingQuaddieHandler;
import com.ei.hcp.client.command.handler.AutoGenerateMeetingCommentsByRaceHandler;
import com.ei.hcp.client.command.handler.AutoGenerateMeetingCommentsHandler;
import com.ei.hcp.client.command.handler.CheckMeetingCommentsHandler;
import com.ei.hcp.client.command.handler.CreateExoticMeetingGuideForMeetingHandler;
import com.ei.hcp.client.command.handler.DeleteMeetingQuaddieHandler;
import com.ei.hcp.client.command.handler.EditMeetingQuaddieOverviewHandler;
import com.ei.hcp.client.command.handler.PreviewExoticMeetingGuideForMeetingHandler;
import com.ei.hcp.client.command.handler.UploadExoticMeetingGuideFroMeetingHandler;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.HandlerSelectionAdapter;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses _boardComposite and _meeting from the base class, so the base constructor must have created
 * the composite and stored the meeting before createEditor and addEventHandlers run.
 */
public class GreyhoundMeetingManagementEditorControl extends MeetingManagementEditorControl implements
        IConsoleEditorControl {

    /**
     * Static per-class SLF4J logger; here it logs only the debug message on construction.
     */
    private final static Logger _log = LoggerFactory.getLogger(GreyhoundMeetingManagementEditorControl.class);

    /**
     * Filled by createEditor and read by addEventHandlers.
     */
    private Button _checkMeetingCommentsBtn;
    private Button _autoMeetingCommentsBtn;
    private Button _autoMeetingCommentsByRaceBtn;
    private Button _addQuaddieBtn;
    private Button _editQuaddieBtn;
    private Button _deleteQuaddieBtn;
    private Button _createQuaddieGugBtn;
    private Button _previewQuaddieGugBtn;
    private Button _uploadQuaddieGugBtn;

    /**
     * Each label holds the matching text constant below and is created right after its button.
     */
    private Label _checkMeetingCommentsLabel;
    private Label _autoMeetingCommentsLabel;
    private Label _autoMeetingCommentsByRaceLabel;
    private Label _addQuaddieLabel;
    private Label _editQuaddieLabel;
    private Label _deleteQuaddieLabel;
    private Label _createQuaddieGugLabel;
    private Label _previewQuaddieGugLabel;
    private Label _uploadQuaddieGugLabel;

    /**
     * Label texts only; the tooltips set in createEditor are separate literals, so editing a
     * constant here leaves the tooltip unchanged.
     */
    private static final String CHECK_MEETING_COMMENTS = "Validate all meeting comments";
    private static final String AUTO_GENERATE_MEETING_COMMENTS = "Auto generate all meeting comments";
    private static final String AUTO_GENERATE_MEETING_COMMENTS_BY_RACE = "Auto generate all meeting comments by race";
    private static final String ADD_QUADDIE = "Add meeting quaddie";
    private static final String EDIT_QUADDIE = "Edit meeting quaddie overview";
    private static final String DELETE_QUADDIE = "Delete meeting quaddie";
    private static final String CREATE_QUADDIE_GUG = "Create Quaddie GUG";
    private static final String PREVIEW_QUADDIE_GUG = "Preview Quaddie GUG";
    private static final String UPLOAD_QUADDIE_GUG = "Upload Quaddie GUG";

    /**
     * One handler per button, typed as AbstractUIHandler; each is built over the meeting reference
     * held when addEventHandlers runs.
     */
    private AbstractUIHandler _checkCommentsHandler;
    private AbstractUIHandler _autoCommentsHandler;
    private AbstractUIHandler _autoCommentsByRaceHandler;
    private AbstractUIHandler _addQuaddieHandler;
    private AbstractUIHandler _editQuaddieHandler;
    private AbstractUIHandler _deleteQuaddieHandler;
    private AbstractUIHandler _createQuaddieGugHandler;
    private AbstractUIHandler _previewQuaddieGugHandler;
    private AbstractUIHandler _uploadQuaddieGugHandler;

    /**
     * The editor and site go only to the base constructor; this class keeps neither.
     */
    public GreyhoundMeetingManagementEditorControl(Composite parent, IEditorSite site, MeetingManagementEditor editor,
            MeetingDTO meeting) {
        // The base control gets GREYHOUND as the competitor type; this subclass only adds the
        // greyhound buttons to it.
        super(parent, site, editor, CompetitorType.GREYHOUND, meeting);
        // The meeting is passed as an SLF4J argument, so its toString runs only when debug logging
        // is enabled.
        _log.debug("Creating a new meeting manager for GREYHOUND meeting {}", meeting);

        // Buttons first, then listeners; swapping these two calls would call addSelectionListener
        // on null fields.
        createEditor();
        addEventHandlers();

    }

    /**
     * Create the editor console.
     */
    private void createEditor() {

        // Create the Console Buttons
        _checkMeetingCommentsBtn = new Button(_boardComposite, SWT.PUSH);
        // Every console button shows "..." as its text; its purpose is given by the label created
        // after it and by its tooltip.
        _checkMeetingCommentsBtn.setText("...");
        // FILL_HORIZONTAL stretches the button across its cell; GridData is read only by a
        // GridLayout, so _boardComposite needs that layout.
        _checkMeetingCommentsBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Fonts come from the shared render data: buttons use the button font, labels the default
        // font.
        _checkMeetingCommentsBtn.setFont(Application.getUIRenderData().getButtonFont());
        _checkMeetingCommentsBtn.setToolTipText("Check Meeting Comments");
        // Created straight after its button, so in the composite's child order each label follows
        // its button, and a GridLayout places children in that order.
        _checkMeetingCommentsLabel = new Label(_boardComposite, SWT.LEFT);
        _checkMeetingCommentsLabel.setText(CHECK_MEETING_COMMENTS);
        _checkMeetingCommentsLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _autoMeetingCommentsBtn = new Button(_boardComposite, SWT.PUSH);
        _autoMeetingCommentsBtn.setText("...");
        _autoMeetingCommentsBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _autoMeetingCommentsBtn.setFont(Application.getUIRenderData().getButtonFont());
        _autoMeetingCommentsBtn.setToolTipText("Auto Generate Meeting Comments");
        _autoMeetingCommentsLabel = new Label(_boardComposite, SWT.LEFT);
        _autoMeetingCommentsLabel.setText(AUTO_GENERATE_MEETING_COMMENTS);
        _autoMeetingCommentsLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _autoMeetingCommentsByRaceBtn = new Button(_boardComposite, SWT.PUSH);
        _autoMeetingCommentsByRaceBtn.setText("...");
        _autoMeetingCommentsByRaceBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _autoMeetingCommentsByRaceBtn.setFont(Application.getUIRenderData().getButtonFont());
        _autoMeetingCommentsByRaceBtn.setToolTipText("Auto Generate Meeting Comments By Race");
        _autoMeetingCommentsByRaceLabel = new Label(_boardComposite, SWT.LEFT);
        _autoMeetingCommentsByRaceLabel.setText(AUTO_GENERATE_MEETING_COMMENTS_BY_RACE);
        _autoMeetingCommentsByRaceLabel.setFont(Application.getUIRenderData().getDefaultFont());

        // The three quaddie pairs follow the three comment pairs; the order of creation here is
        // the order on the board.
        _addQuaddieBtn = new Button(_boardComposite, SWT.PUSH);
        _addQuaddieBtn.setText("...");
        _addQuaddieBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _addQuaddieBtn.setFont(Application.getUIRenderData().getButtonFont());
        _addQuaddieBtn.setToolTipText("Add Meeting Quaddie");
        _addQuaddieLabel = new Label(_boardComposite, SWT.LEFT);
        _addQuaddieLabel.setText(ADD_QUADDIE);
        _addQuaddieLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _editQuaddieBtn = new Button(_boardComposite, SWT.PUSH);
        _editQuaddieBtn.setText("...");
        _editQuaddieBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _editQuaddieBtn.setFont(Application.getUIRenderData().getButtonFont());
        _editQuaddieBtn.setToolTipText("Edit Meeting Quaddie");
        _editQuaddieLabel = new Label(_boardComposite, SWT.LEFT);
        _editQuaddieLabel.setText(EDIT_QUADDIE);
        _editQuaddieLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _deleteQuaddieBtn = new Button(_boardComposite, SWT.PUSH);
        _deleteQuaddieBtn.setText("...");
        _deleteQuaddieBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _deleteQuaddieBtn.setFont(Application.getUIRenderData().getButtonFont());
        _deleteQuaddieBtn.setToolTipText("Delete Meeting Quaddie");
        _deleteQuaddieLabel = new Label(_boardComposite, SWT.LEFT);
        _deleteQuaddieLabel.setText(DELETE_QUADDIE);
        _deleteQuaddieLabel.setFont(Application.getUIRenderData().getDefaultFont());

        // The three GUG pairs come last and map to the exotic meeting guide handlers in
        // addEventHandlers.
        _createQuaddieGugBtn = new Button(_boardComposite, SWT.PUSH);
        _createQuaddieGugBtn.setText("...");
        _createQuaddieGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _createQuaddieGugBtn.setFont(Application.getUIRenderData().getButtonFont());
        _createQuaddieGugBtn.setToolTipText("Create Quaddie GUG");
        _createQuaddieGugLabel = new Label(_boardComposite, SWT.LEFT);
        _createQuaddieGugLabel.setText(CREATE_QUADDIE_GUG);
        _createQuaddieGugLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _previewQuaddieGugBtn = new Button(_boardComposite, SWT.PUSH);
        _previewQuaddieGugBtn.setText("...");
        _previewQuaddieGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _previewQuaddieGugBtn.setFont(Application.getUIRenderData().getButtonFont());
        _previewQuaddieGugBtn.setToolTipText("Preview Quaddie GUG");
        _previewQuaddieGugLabel = new Label(_boardComposite, SWT.LEFT);
        _previewQuaddieGugLabel.setText(PREVIEW_QUADDIE_GUG);
        _previewQuaddieGugLabel.setFont(Application.getUIRenderData().getDefaultFont());

        // Last pair created, so it ends the board.
        _uploadQuaddieGugBtn = new Button(_boardComposite, SWT.PUSH);
        _uploadQuaddieGugBtn.setText("...");
        _uploadQuaddieGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _uploadQuaddieGugBtn.setFont(Application.getUIRenderData().getButtonFont());
        _uploadQuaddieGugBtn.setToolTipText("Upload Quaddie GUG");
        _uploadQuaddieGugLabel = new Label(_boardComposite, SWT.LEFT);
        _uploadQuaddieGugLabel.setText(UPLOAD_QUADDIE_GUG);
        _uploadQuaddieGugLabel.setFont(Application.getUIRenderData().getDefaultFont());

    } // createEditor

    /**
     * Add the event handlers.
     */
    private void addEventHandlers() {

        // map buttons
        _checkCommentsHandler = new CheckMeetingCommentsHandler(_meeting);
        // Each button gets its own HandlerSelectionAdapter wrapping its handler, so selecting that
        // button goes to that handler; each handler is built just before its listener is added.
        _checkMeetingCommentsBtn.addSelectionListener(new HandlerSelectionAdapter(_checkCommentsHandler));
        // All nine handlers receive the same _meeting reference, and reassigning _meeting
        // afterwards would not reach handlers already built.
        _autoCommentsHandler = new AutoGenerateMeetingCommentsHandler(_meeting);
        _autoMeetingCommentsBtn.addSelectionListener(new HandlerSelectionAdapter(_autoCommentsHandler));
        _autoCommentsByRaceHandler = new AutoGenerateMeetingCommentsByRaceHandler(_meeting);
        _autoMeetingCommentsByRaceBtn.addSelectionListener(new HandlerSelectionAdapter(_autoCommentsByRaceHandler));
        _addQuaddieHandler = new AddMeetingQuaddieHandler(_meeting);
        _addQuaddieBtn.addSelectionListener(new HandlerSelectionAdapter(_addQuaddieHandler));
        _editQuaddieHandler = new EditMeetingQuaddieOverviewHandler(_meeting);
        _editQuaddieBtn.addSelectionListener(new HandlerSelectionAdapter(_editQuaddieHandler));
        _deleteQuaddieHandler = new DeleteMeetingQuaddieHandler(_meeting);
        _deleteQuaddieBtn.addSelectionListener(new HandlerSelectionAdapter(_deleteQuaddieHandler));
        // The create, preview and upload buttons map to the three exotic meeting guide handler
        // classes.
        _createQuaddieGugHandler = new CreateExoticMeetingGuideForMeetingHandler(_meeting);
        _createQuaddieGugBtn.addSelectionListener(new HandlerSelectionAdapter(_createQuaddieGugHandler));
        _previewQuaddieGugHandler = new PreviewExoticMeetingGuideForMeetingHandler(_meeting);
        _previewQuaddieGugBtn.addSelectionListener(new HandlerSelectionAdapter(_previewQuaddieGugHandler));
        _uploadQuaddieGugHandler = new UploadExoticMeetingGuideFroMeetingHandler(_meeting);
        _uploadQuaddieGugBtn.addSelectionListener(new HandlerSelectionAdapter(_uploadQuaddieGugHandler));
    } // addEventHandlers

    /**
     * Get and validate the editor data.
     * 
     * @return the validation is successful.
     */
    @Override
    public boolean getAndValidateEditorData() {

        // TODO Do any Greyhound data validation

        return false;
    } // getAndValidateEditorData

}
