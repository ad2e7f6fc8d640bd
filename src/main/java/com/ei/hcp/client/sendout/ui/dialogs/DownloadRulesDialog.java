/*
 * A JFace dialog that lets the user pick a RuleCategory and confirm with Download or back out with
 * Cancel. The combo lists every RuleCategory value. A selection stores it in _category and enables
 * Download, which starts disabled. Download goes through okPressed only when a category is set,
 * and Cancel goes through cancelPressed. The caller reads the result through getCategory after the
 * dialog closes.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.RuleCategory;
import com.ei.hcp.client.sendout.ui.application.Application;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadRulesDialog extends Dialog {
   /**
    * One static logger shared by all instances of the dialog.
    */
   private static Logger _log = LoggerFactory.getLogger(DownloadRulesDialog.class);

   private ComboViewer _categoryComboViewer;

   private Button _downloadBtn;

   private Button _cancelBtn;

   /**
    * Null until the user picks a category in the combo.
    */
   private RuleCategory _category = null;

   public DownloadRulesDialog(Shell parentShell) {
      super(parentShell);
   }

   @Override
   protected void configureShell(Shell shell) {
      super.configureShell(shell);
      shell.setText("Download Rules");
   }

   @Override
   protected Control createContents(Composite parent) {
      Composite mainComposite = new Composite(parent, SWT.NONE);
      // Two columns that are not of equal width. The label and the combo's composite share the
      // first row, and the button composite wraps into the first column of the second row.
      GridLayout mainCompositeGridLayout = new GridLayout(2, false);
      mainCompositeGridLayout.marginWidth = 10;
      mainCompositeGridLayout.marginHeight = 10;
      mainComposite.setLayout(mainCompositeGridLayout);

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
      // Every RuleCategory value is offered, with no filter applied.
      _categoryComboViewer.setInput(RuleCategory.values());
      _categoryComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
         @Override
         public void selectionChanged(SelectionChangedEvent e) {
            IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
            // The instanceof test skips empty selections, so Download is enabled only once a real
            // category exists.
            if (structuredSelection.getFirstElement() instanceof RuleCategory) {
               _category = (RuleCategory) structuredSelection.getFirstElement();
               _log.trace("Catgeory selected is {}", _category);
               _downloadBtn.setEnabled(true);
            }
         }
      });

      Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
      // Two equal columns, one for Download and one for Cancel.
      GridLayout buttonCompositeGridLayout = new GridLayout(2, true);
      buttonCompositeGridLayout.marginWidth = 0;
      buttonCompositeGridLayout.marginHeight = 0;
      buttonComposite.setLayout(buttonCompositeGridLayout);

      // Add the download and cancel buttons
      _downloadBtn = new Button(buttonComposite, SWT.PUSH);
      _downloadBtn.setText("Download");
      _downloadBtn.setToolTipText("Download rule table");
      _downloadBtn.setFont(Application.getUIRenderData().getButtonFont());
      // Set by default to disable until the category is chosen
      _downloadBtn.setEnabled(false);
      SelectionListener downloadSelectionListener = new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            // A second guard on top of the disabled button, so okPressed never runs with a null
            // category.
            if (_category != null)
               okPressed();
         }
      };
      _downloadBtn.addSelectionListener(downloadSelectionListener);

      _cancelBtn = new Button(buttonComposite, SWT.PUSH);
      _cancelBtn.setText("Cancel");
      _cancelBtn.setToolTipText("Cancel");
      _cancelBtn.setFont(Application.getUIRenderData().getButtonFont());

      SelectionListener cancelSelectionListener = new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            // cancelPressed sets the CANCEL return code and closes the dialog. _category is not
            // cleared, so a category picked before Cancel is still returned by getCategory.
            // Callers tell the two cases apart by the return code.
            cancelPressed();
         }
      };
      _cancelBtn.addSelectionListener(cancelSelectionListener);

      return mainComposite;
   }

   public RuleCategory getCategory() {
      // Returns the last category picked, or null if none was picked.
      return _category;
   }
}
