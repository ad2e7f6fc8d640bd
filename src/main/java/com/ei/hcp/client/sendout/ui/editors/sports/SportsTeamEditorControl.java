/*
 * Builds and runs the form inside a SportsTeamEditor: a read-only type field, name and description
 * fields, and an Add or Save button on a Controls tab. The constructor subscribes to sports
 * activity, builds the widgets, fills them from the team and only then adds modify listeners, so
 * filling in EDIT mode does not mark the editor dirty. The button asks the workbench page to save
 * the editor, which calls the editor's doSave, which in turn calls getAndValidateEditorData here
 * to copy the field values into the shared team object. closeEditorForTeam lets sports activity
 * close this editor when its team is named.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.sendout.core.model.listener.ISportsTeamEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsTeamDTO;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsTeamEditorControl implements IConsoleEditorControl,
        ISportsTeamEditorListener {

    private static Logger _log = LoggerFactory
            .getLogger(SportsTeamEditorControl.class);

    /** A reference to allow for saving */
    private IEditorSite _editorSite;

    private SportsTeamEditor _editor;

    private EditorMode _mode;

    private SportsTeamDTO _team;

    /**
     * Shows the team's type; it is set once in fillEditor and not editable.
     */
    private Text _sportsTypeTxt;

    private Text _teamNameTxt;

    private Text _teamDescriptionTxt;

    private Button _saveBtn;

    /** The maximum size allowed for the name */
    private static int NAME_MAX_SIZE = 30;

    /** The maximum size allowed for the description */
    private static int DESCRIPTION_MAX_SIZE = 30;

    /**
     * Instantiates the editor
     */
    public SportsTeamEditorControl(IEditorSite site, SportsTeamEditor editor,
            Composite parent, EditorMode mode, SportsTeamDTO team) {
        this._editorSite = site;
        this._editor = editor;
        this._mode = mode;
        this._team = team;

        // Registers for closeEditorForTeam calls; SportsTeamEditor.dispose removes this
        // registration.
        Application.getSportsActivity().subscribeSportsTeamEditorListener(this);

        // The steps are ordered: fields must exist before fillEditor sets them, and listeners come
        // last so the initial setText calls do not fire them.
        createEditor(parent, mode);
        fillEditor();
        addFieldListeners();
    }

    /**
     * Nesting is: main composite, then the team group with a two-column label and text grid, then
     * a tab folder whose Controls tab holds an Editor group with the save button.
     */
    private void createEditor(Composite parent, EditorMode mode) {
        Composite mainComposite = new Composite(parent, SWT.NONE);
        GridLayout mainCompositeGridLayout = new GridLayout(1, true);
        mainCompositeGridLayout.marginWidth = 10;
        mainCompositeGridLayout.marginHeight = 10;
        mainComposite.setLayout(mainCompositeGridLayout);

        Group teamGroup = new Group(mainComposite, SWT.SHADOW_ETCHED_IN);
        GridData teamGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        teamGroupGridData.horizontalAlignment = GridData.FILL;
        teamGroupGridData.verticalAlignment = GridData.BEGINNING;
        teamGroupGridData.horizontalSpan = 1;
        teamGroupGridData.widthHint = 600;
        teamGroupGridData.heightHint = 250;

        teamGroup.setLayoutData(teamGroupGridData);
        GridLayout searchGroupLayout = new GridLayout(1, true);
        searchGroupLayout.marginHeight = 10;
        searchGroupLayout.marginWidth = 10;
        teamGroup.setLayout(searchGroupLayout);
        teamGroup
                .setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
        // The group title is the mode's description followed by " Team".
        teamGroup.setText(mode.getDescription() + " Team");

        Composite editComposite = new Composite(teamGroup, SWT.NONE);
        GridLayout editCompositeGridLayout = new GridLayout(2, false);
        editCompositeGridLayout.marginWidth = 10;
        editCompositeGridLayout.marginHeight = 10;
        editComposite.setLayout(editCompositeGridLayout);

        Label sportsTypeLabel = new Label(editComposite, SWT.LEFT);
        sportsTypeLabel.setText("Type: ");
        sportsTypeLabel
                .setFont(Application.getUIRenderData().getDefaultFont());
        _sportsTypeTxt = new Text(editComposite, SWT.SINGLE | SWT.BORDER
                | SWT.LEFT);

        GridData sportsTypeTextData = new GridData(SWT.NONE);
        sportsTypeTextData.widthHint = 250;
        _sportsTypeTxt.setLayoutData(sportsTypeTextData);
        _sportsTypeTxt.setFont(Application.getUIRenderData().getDefaultFont());
        _sportsTypeTxt.setEditable(false);

        Label teamNameLabel = new Label(editComposite, SWT.LEFT);
        teamNameLabel.setText("Name: ");
        teamNameLabel.setFont(Application.getUIRenderData().getDefaultFont());
        _teamNameTxt = new Text(editComposite, SWT.SINGLE | SWT.BORDER
                | SWT.LEFT);
        GridData teamNameTextData = new GridData(SWT.NONE);
        teamNameTextData.widthHint = 250;
        _teamNameTxt.setLayoutData(teamNameTextData);
        _teamNameTxt.setFont(Application.getUIRenderData().getDefaultFont());
        // setTextLimit stops the user typing more than NAME_MAX_SIZE characters, so the name
        // cannot exceed 30 characters.
        _teamNameTxt.setTextLimit(NAME_MAX_SIZE);

        Label teamDecsriptionLabel = new Label(editComposite, SWT.LEFT);
        teamDecsriptionLabel.setText("Description: ");
        teamDecsriptionLabel.setFont(Application.getUIRenderData()
                .getDefaultFont());
        _teamDescriptionTxt = new Text(editComposite, SWT.SINGLE | SWT.BORDER
                | SWT.LEFT);
        GridData teamDescTextData = new GridData(SWT.NONE);
        teamDescTextData.widthHint = 250;
        _teamDescriptionTxt.setLayoutData(teamDescTextData);
        _teamDescriptionTxt.setFont(Application.getUIRenderData()
                .getDefaultFont());
        // Caps the description at DESCRIPTION_MAX_SIZE, also 30 characters.
        _teamDescriptionTxt.setTextLimit(DESCRIPTION_MAX_SIZE);

        TabFolder controlsFolder = new TabFolder(teamGroup, SWT.NONE);
        GridData folderGridData = new GridData(GridData.FILL_HORIZONTAL);
        folderGridData.horizontalSpan = 2;
        controlsFolder.setFont(Application.getUIRenderData()
                .getGroupHeaderFont());
        controlsFolder.setLayoutData(folderGridData);

        Composite buttonComposite = new Composite(controlsFolder, SWT.NONE);
        GridLayout buttonCompositeGridLayout = new GridLayout(1, true);
        buttonCompositeGridLayout.marginWidth = 10;
        buttonCompositeGridLayout.marginHeight = 10;
        buttonComposite.setLayout(buttonCompositeGridLayout);

        Group editorGroup = new Group(buttonComposite, SWT.SHADOW_ETCHED_IN);
        GridData editorGroupGridData = new GridData();
        editorGroupGridData.horizontalAlignment = GridData.FILL;
        editorGroupGridData.verticalAlignment = GridData.BEGINNING;
        editorGroupGridData.horizontalSpan = 1;

        editorGroup.setLayoutData(editorGroupGridData);
        GridLayout gugGroupLayout = new GridLayout(1, true);
        gugGroupLayout.marginWidth = 0;
        gugGroupLayout.horizontalSpacing = 0;
        editorGroup.setLayout(gugGroupLayout);
        editorGroup.setForeground(Application.getUIRenderData()
                .getControlMovieColour());
        editorGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
        editorGroup.setText("Editor");

        Composite editorButtonComposite = new Composite(editorGroup, SWT.RIGHT);
        GridLayout editorButtonCompositeGridLayout = new GridLayout(1, true);
        editorButtonCompositeGridLayout.marginWidth = 5;
        editorButtonCompositeGridLayout.marginHeight = 5;
        editorButtonComposite.setLayout(editorButtonCompositeGridLayout);

        TabItem buttonTab = new TabItem(controlsFolder, SWT.NONE);
        buttonTab.setText("Controls");
        buttonTab.setControl(buttonComposite);

        _saveBtn = new Button(editorButtonComposite, SWT.PUSH);
        // The button reads Add for a new team and Save when editing an existing one.
        _saveBtn.setText(_mode.equals(EditorMode.ADD) ? "Add" : "Save");
        _saveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _saveBtn.setFont(Application.getUIRenderData().getButtonFont());
        _saveBtn.setToolTipText("Save Team");

        SelectionListener saveBtnListener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                _log.debug("Saving sports team data");
                // Saving goes through the workbench page with confirm set to false, so the
                // workbench calls SportsTeamEditor.doSave without asking and the dirty state and
                // progress monitor are handled there.
                _editorSite.getPage().saveEditor(_editor, false);
            }
        };
        _saveBtn.addSelectionListener(saveBtnListener);
    }

    private void fillEditor() {
        // Filled in both modes, so the team must already carry its sports team type even when
        // added.
        _sportsTypeTxt.setText(_team.getSportsTeamType().getDescription());

        // Only EDIT fills the name and description; in ADD they start empty. The null checks are
        // needed because SWT Text.setText rejects a null argument.
        if (_mode.equals(EditorMode.EDIT)) {
            _log.debug("Filling sports team editor as we are in edit mode");
            if (_team.getName() != null) {
                _teamNameTxt.setText(_team.getName());
            }
            if (_team.getDescription() != null) {
                _teamDescriptionTxt.setText(_team.getDescription());
            }
        }

    }

    /**
     * Each change to either field marks the editor dirty, even if the text is changed back to its
     * old value.
     */
    private void addFieldListeners() {
        _teamNameTxt.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                _editor.setIsDirty(true);
            }
        });

        _teamDescriptionTxt.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                _editor.setIsDirty(true);
            }
        });
    }

    /**
     * Left empty; nothing refreshes the fields after construction.
     */
    public void refreshEditorData() {
    }

    // Copy the field values into the team and report whether they are valid
    @Override
    public boolean getAndValidateEditorData() {
        // Both fields are checked without stopping at the first failure, so the dialog lists every
        // problem. A field that passes is written to the team even when the other fails: a valid
        // name with a bad description updates the team's name, shows one message and returns
        // false.
        boolean valid = true;
        StringBuilder validateMessage = new StringBuilder();
        validateMessage.append("Unable to save due to:\n\n");

        if (EditorHelper.validateText(_teamNameTxt)) {
            this._team.setName(_teamNameTxt.getText());
        } else {
            validateMessage.append("You must enter a valid name\n");
            valid = false;
        }

        if (EditorHelper.validateText(_teamDescriptionTxt)) {
            this._team.setDescription(_teamDescriptionTxt.getText());
        } else {
            validateMessage.append("You must enter a valid descritption\n");
            valid = false;
        }

        if (!valid) {
            final String[] buttonLabels = { "OK" };

            // A modal warning on the application shell with a single OK button; open blocks until
            // the user dismisses it.
            MessageDialog dialog = new MessageDialog(
                    Application.getShell(), "Saving Team",
                    null, validateMessage.toString(), MessageDialog.WARNING,
                    buttonLabels, 1);

            dialog.open();
        }

        return valid;
    }

    @Override
    public void closeEditorForTeam(SportsTeamDTO team) {
        // Only the editor whose team id matches the notified team closes; passing false closes it
        // without prompting and drops any unsaved edits.
        if (this._team.getId() == team.getId()) {
            _log.debug("Listener requests we close this editor");
            _editorSite.getPage().closeEditor(_editor, false);
        }
    }

}
