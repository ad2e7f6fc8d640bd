/*
 * Lets the user pick a rule category from the RuleCategory values and choose a .xls rule table
 * file, then hands both back to the caller without uploading anything itself. The category
 * listener and showFileDialog each store their own choice. Each enables Upload only if the other
 * choice is already set, so the two can be made in either order. Upload re-checks both before
 * closing with OK. The caller then reads getCategory and getRuleTableFilePath, and a choice that
 * was never made stays null.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.RuleCategory;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This dialog defines the upload rule table. It lets the user
 * search for the rule table file, select the correct category and 
 * upload the rules.
 */
public class UploadRulesDialog extends Dialog {
  /**
   * Logs each selected file path and category at trace level.
   */
  private Logger _log = LoggerFactory.getLogger(UploadRulesDialog.class);
  
  private ComboViewer _categoryComboViewer;
  private Text _filePathTxt;
  private Button _searchBtn;
  /**
   * Disabled at start and enabled once both _category and _ruleTableFilePath are non-null.
   */
  private Button _uploadBtn;
  private Button _cancelBtn;
  
  // Store the category and file path selections
  private RuleCategory _category = null;
  /**
   * Neither selection is ever set back to null, so once Upload is enabled it stays enabled.
   */
  private String _ruleTableFilePath = null;
  
  public UploadRulesDialog(Shell parentShell) {
    super(parentShell);
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Upload Rules");
  }

  /**
   * Allow the user to search for a rule table file. This will not be uploaded yet
   * as we still need to select which category we are uploading the rules for.
   */
  private void showFileDialog() {
    // Filter extensions and filter names pair up by index, so both arrays must keep the same order
    // and length.
    String[] extensions = { "*.xls" };
    String[] filterDescriptions = { "Rule Tables (*.xls)" };
    
    // SWT.OPEN makes this a file-open chooser, and SWT.SINGLE allows only one file to be picked.
    FileDialog fileDialog = new FileDialog(Application.getShell(), SWT.OPEN | SWT.SINGLE);
    fileDialog.setText("Rule Tables");
    fileDialog.setFilterExtensions(extensions); 
    fileDialog.setFilterNames(filterDescriptions);

    // open blocks until the chooser closes and returns null on cancel, in which case the earlier
    // path and button state are kept.
    String returnString = fileDialog.open();
    if (returnString != null) {
      _log.trace("Selected file path is {}", returnString);
      _ruleTableFilePath = returnString;
      _filePathTxt.setText(_ruleTableFilePath);
      
      // If a rule category is also selected then enable
      // the upload button.
      if (_category != null) {
        _uploadBtn.setEnabled(true);
      }
    }
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createContents(Composite parent) {
    // Overrides createContents, so no standard JFace button bar is made; Upload and Cancel are
    // built by hand below.
    Composite mainComposite = new Composite(parent, SWT.NONE);
    
    // Three columns: the category row holds a label, the combo and a blank filler. The file row
    // holds a label, the path box and the search button. The button composite then starts a new
    // row in the first column.
    GridLayout mainCompositeGridLayout = new GridLayout(3, false);
    mainCompositeGridLayout.marginWidth = 10;
    mainCompositeGridLayout.marginHeight = 10;
    mainComposite.setLayout(mainCompositeGridLayout);
    
    // Add category label and combo
    Label categoryLabel = new Label(mainComposite, SWT.LEFT);
    categoryLabel.setText("Category:");
    categoryLabel.setFont(Application.getUIRenderData().getDefaultFont());
    
    Composite comboComposite = new Composite(mainComposite, SWT.NONE);
    RowLayout comboCompositeRowLayout = new RowLayout(SWT.VERTICAL);
    comboCompositeRowLayout.marginWidth = 0;
    comboCompositeRowLayout.marginHeight = 0;
    comboComposite.setLayout(comboCompositeRowLayout);

    Combo categoryCombo = new Combo(comboComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
    RowData categoryComboRowData = new RowData();
    categoryComboRowData.width = 150;
    categoryCombo.setLayoutData(categoryComboRowData);
    categoryCombo.setFont(Application.getUIRenderData().getDefaultFont());
    
    _categoryComboViewer = new ComboViewer(categoryCombo);
    _categoryComboViewer.setLabelProvider(new ComboBoxLabelProvider());
    _categoryComboViewer.setContentProvider(new ComboBoxListContentProvider());
    // Every RuleCategory constant is passed as the combo's input.
    _categoryComboViewer.setInput(RuleCategory.values());
    
    _categoryComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent e) {
        IStructuredSelection structuredSelection =(IStructuredSelection) e.getSelection();
        
        // Sanity check to ensure we have a rule category..
        if (structuredSelection.getFirstElement() instanceof RuleCategory) {
          _category = (RuleCategory) structuredSelection.getFirstElement();
          _log.trace("Selected category is {}", _category);
          // If a file was chosen first, picking a category is what enables Upload.
          if (_ruleTableFilePath != null) {
            _uploadBtn.setEnabled(true);
          }
        }
      }
    });

    // Blank label to fill the third column of the category row
    new Label(mainComposite, SWT.LEFT);
    
    // Add search for file components
    Label fileLabel = new Label(mainComposite, SWT.LEFT);
    fileLabel.setText("File:");
    fileLabel.setFont(Application.getUIRenderData().getDefaultFont());
    
    _filePathTxt = new Text (mainComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
    GridData pathTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
    pathTextData.widthHint = 250;
    _filePathTxt.setLayoutData(pathTextData);
    _filePathTxt.setFont(Application.getUIRenderData().getDefaultFont());
    // The path box is read-only, so a path can only come from the file chooser.
    _filePathTxt.setEditable(false);
    _filePathTxt.setBackground(UIRenderingData.getWhiteColour());
    
    // Search button
    _searchBtn = new Button(mainComposite, SWT.PUSH);
    _searchBtn.setText("...");
    _searchBtn.setToolTipText("Search for file");
    _searchBtn.setFont(Application.getUIRenderData().getButtonFont());
    _searchBtn.setEnabled(true);
    SelectionListener searchSelectionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        showFileDialog();
      }
    };
    _searchBtn.addSelectionListener(searchSelectionListener);
    
    // Buttons
    Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
    // True makes both columns equal in width for Upload and Cancel.
    GridLayout buttonCompositeGridLayout = new GridLayout(2, true);
    buttonCompositeGridLayout.marginWidth = 0;
    buttonCompositeGridLayout.marginHeight = 0;
    buttonComposite.setLayout(buttonCompositeGridLayout);
    
    // Upload button
    _uploadBtn = new Button(buttonComposite, SWT.PUSH);
    _uploadBtn.setText("Upload");
    _uploadBtn.setToolTipText("Upload rule table");
    _uploadBtn.setFont(Application.getUIRenderData().getButtonFont());
    _uploadBtn.setEnabled(false);
    SelectionListener uploadSelectionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Sanity check to ensure we have selected a category
        // and search for rule table.
        if (_category != null && _ruleTableFilePath != null) {
          okPressed(); 
        }
      }
    };
    _uploadBtn.addSelectionListener(uploadSelectionListener);
    
    // Cancel button
    _cancelBtn = new Button(buttonComposite, SWT.PUSH);
    _cancelBtn.setText("Cancel");
    _cancelBtn.setToolTipText("Cancel");
    _cancelBtn.setFont(Application.getUIRenderData().getButtonFont());
    SelectionListener cancelSelectionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // cancelPressed closes with the CANCEL code; any stored selections remain, so callers must
        // check the return code before using the getters.
        cancelPressed();
      }
    };
    _cancelBtn.addSelectionListener(cancelSelectionListener);
    
    return mainComposite;
  }

  /**
   * Both getters return stored fields, so they stay readable after the dialog's widgets are
   * disposed.
   */
  public RuleCategory getCategory() {
    return _category;
  }

  public String getRuleTableFilePath() {
    return _ruleTableFilePath;
  }

}
