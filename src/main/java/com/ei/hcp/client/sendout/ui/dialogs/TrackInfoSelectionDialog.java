/*
 * Shows a form where the track name is fixed, the country is fixed to Australia and the user picks
 * a state; the state's time zone then fills a read-only box. createContents builds every control
 * and wires the state combo's listener, which is the only place that sets the state and time zone
 * fields and enables Accept. The states come from the sports administration service for the
 * logged-on user. After the dialog closes with OK, callers read the chosen codes through the three
 * getters. Until a state is picked, the state and time zone getters return null.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.CountryDTO;
import com.ei.hcp.remoting.dto.StateDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class defines a dialog for the user to select the track info.
 */
public class TrackInfoSelectionDialog extends Dialog {

  // Controls
  private Text _trackNameTxt;
  private ComboViewer _countryComboViewer;
  /**
   * The state viewer's selection listener is what writes the state and time zone fields below; the
   * country viewer has no listener.
   */
  private ComboViewer _stateComboViewer;
  /**
   * Read-only display of the selected state's time zone, filled only by the state listener.
   */
  private Text _timezoneTxt;
  private Button _cancelBtn;
  /**
   * Accept starts disabled and is enabled only when a StateDTO is selected, so an OK result always
   * follows a state selection.
   */
  private Button _acceptBtn;
  
  // Track data
  private String _trackName;
  
  /**
   * Set to AUS's code inside createContents and never changed afterward.
   */
  private String _countryCode;
  /**
   * Both stay null until the user picks a state in the combo.
   */
  private String _stateCode;
  private String _timeZoneCode;
  
  // Country data
  private CountryDTO AUS = new CountryDTO("AUS", "Australia");

  /**
   * The track name is shown but cannot be edited; it must be non-null because it is passed to
   * Text.setText, which rejects null.
   */
  public TrackInfoSelectionDialog(Shell parentShell, String trackName) {
    super(parentShell);
    _trackName = trackName;
  }
  
  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Add Track");
  }
  
  /**
   * Overrides createContents rather than createDialogArea, so JFace's standard button bar is not
   * created and the Cancel and Accept buttons below are built by hand.
   */
  @Override
  protected Control createContents(Composite parent) {
    Composite mainComposite = new Composite(parent, SWT.NONE);
    
    GridLayout mainCompositeGridLayout = new GridLayout(1, false);
    mainCompositeGridLayout.marginWidth = 10;
    mainCompositeGridLayout.marginHeight = 10;
    mainComposite.setLayout(mainCompositeGridLayout);

    // Main data composite
    Composite dataComposite = new Composite(mainComposite, SWT.NONE);
    // Two columns pair each label with its control, giving the rows Track, Country, State and
    // Timezone in creation order.
    GridLayout dataCompositeGridLayout = new GridLayout(2, false);
    dataCompositeGridLayout.marginWidth = 0;
    dataCompositeGridLayout.marginHeight = 0;
    dataComposite.setLayout(dataCompositeGridLayout);

    // Track name
    Label trackNameLbl = new Label(dataComposite, SWT.LEFT);
    trackNameLbl.setText("Track:");
    trackNameLbl.setFont(Application.getUIRenderData().getDefaultFont());
    
    GridData nameTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
    nameTextData.widthHint = 220;
    _trackNameTxt = new Text (dataComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
    _trackNameTxt.setLayoutData(nameTextData);
    _trackNameTxt.setFont(Application.getUIRenderData().getDefaultFont());
    _trackNameTxt.setText(_trackName);
    _trackNameTxt.setEditable(false);
    
    // Country selection combo
    Label countryLbl = new Label(dataComposite, SWT.LEFT);
    countryLbl.setText("Country:");
    countryLbl.setFont(Application.getUIRenderData().getDefaultFont());
    
    // Each combo sits in its own composite with a vertical RowLayout so that RowData can fix the
    // combo's width at 200 pixels.
    Composite countryComposite = new Composite(dataComposite, SWT.NONE);
    RowLayout countryComboRowLayout = new RowLayout(SWT.VERTICAL);
    countryComboRowLayout.marginWidth = 0;
    countryComboRowLayout.marginHeight = 0;
    countryComposite.setLayout(countryComboRowLayout);
    
    Combo countryCombo = new Combo(countryComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
    RowData countryComboRowData = new RowData();
    countryComboRowData.width = 200;
    countryCombo.setFont(Application.getUIRenderData().getDefaultFont());
    countryCombo.setLayoutData(countryComboRowData);
    // The country combo is disabled because Australia is its only entry.
    countryCombo.setEnabled(false);
    
    _countryComboViewer = new ComboViewer(countryCombo);
    _countryComboViewer.setLabelProvider(new TrackInfoLabelProvider());
    _countryComboViewer.setContentProvider(new ComboBoxListContentProvider());
    
    List <CountryDTO> countries = new ArrayList <> ();
    countries.add(AUS);
    _countryComboViewer.setInput(countries);
    // Selecting AUS in code makes it show in the disabled combo; the code is stored directly
    // because no listener is attached to this viewer.
    _countryComboViewer.setSelection(new StructuredSelection(AUS), true);
    _countryCode = AUS.getCode();
    
    // State selection combo
    Label stateLbl = new Label(dataComposite, SWT.LEFT);
    stateLbl.setText("State:");
    stateLbl.setFont(Application.getUIRenderData().getDefaultFont());
    
    Composite stateComposite = new Composite(dataComposite, SWT.NONE);
    RowLayout stateComboRowLayout = new RowLayout(SWT.VERTICAL);
    stateComboRowLayout.marginWidth = 0;
    stateComboRowLayout.marginHeight = 0;
    stateComposite.setLayout(stateComboRowLayout);
    
    Combo stateCombo = new Combo(stateComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
    RowData stateComboRowData = new RowData();
    stateComboRowData.width = 200;
    stateCombo.setFont(Application.getUIRenderData().getDefaultFont());
    stateCombo.setLayoutData(stateComboRowData);
    
    _stateComboViewer = new ComboViewer(stateCombo);
    _stateComboViewer.setLabelProvider(new TrackInfoLabelProvider());
    _stateComboViewer.setContentProvider(new ComboBoxListContentProvider());
    
    // The listener uses _timezoneTxt and _acceptBtn, which are assigned further down this method,
    // so it relies on no state being selected before those fields exist.
    _stateComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // Sanity check to ensure that we have a state selection.
        if (selection.getFirstElement() instanceof StateDTO) {
          StateDTO state = (StateDTO) selection.getFirstElement();
          _stateCode = state.getCode();
          _timeZoneCode = state.getTimeZoneCode();
          _timezoneTxt.setText(_timeZoneCode);
          _acceptBtn.setEnabled(true);
        }
      }
    });
    
    // Get the states available to the logged on user
    UserDTO user = Application.getUser().getLoggedOnUserDto();
    // If the service returns no states, the combo stays empty and Accept can never be enabled, so
    // the dialog can only be cancelled.
    List <StateDTO> states = Application.getServiceProxy().getSportsAdministrationService().getStates(user);
    _stateComboViewer.setInput(states);
    
    // Timezone
    Label timezoneLbl = new Label(dataComposite, SWT.LEFT);
    timezoneLbl.setText("Timezone:");
    timezoneLbl.setFont(Application.getUIRenderData().getDefaultFont());
    
    _timezoneTxt = new Text (dataComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
    _timezoneTxt.setLayoutData(nameTextData);
    _timezoneTxt.setFont(Application.getUIRenderData().getDefaultFont());
    _timezoneTxt.setEditable(false);
    
    // Buttons.
    Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
    
    // Two columns place Cancel and Accept side by side in creation order.
    GridLayout buttonCompositeGridLayout = new GridLayout(2, false);
    buttonCompositeGridLayout.marginWidth = 0;
    buttonCompositeGridLayout.marginHeight = 0;
    buttonComposite.setLayout(buttonCompositeGridLayout);

    // Cancel button
    _cancelBtn = new Button(buttonComposite, SWT.PUSH);
    _cancelBtn.setText("Cancel");
    _cancelBtn.setToolTipText("Cancel");
    _cancelBtn.setFont(Application.getUIRenderData().getButtonFont());
    _cancelBtn.setEnabled(true);
    SelectionListener cancelSelectionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // cancelPressed sets the CANCEL return code and closes the dialog, so callers should check
        // the result before using the getters.
        cancelPressed();
      }
    };
    _cancelBtn.addSelectionListener(cancelSelectionListener);

    // Accept button
    _acceptBtn = new Button(buttonComposite, SWT.PUSH);
    _acceptBtn.setText("Accept");
    _acceptBtn.setToolTipText("Accept");
    _acceptBtn.setFont(Application.getUIRenderData().getButtonFont());
    _acceptBtn.setEnabled(false);
    SelectionListener acceptSelectionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // okPressed sets the OK return code and closes the dialog; the fields the state listener
        // set remain readable afterward.
        okPressed();
      }
    };
    _acceptBtn.addSelectionListener(acceptSelectionListener);
    
    return mainComposite;
  }
  
  /**
   * Displays the content description of either state or country based on content.
   */
  private class TrackInfoLabelProvider extends LabelProvider {
    /**
     * Maps both StateDTO and CountryDTO to their descriptions so one provider class serves both
     * combos; any other element yields null.
     */
    @Override
    public String getText(Object element) {
      if (element instanceof StateDTO) {
        return ((StateDTO) element).getDescription();
      }
      else if (element instanceof CountryDTO) {
        return ((CountryDTO) element).getDescription();
      }
      else {
        return null;
      }
    }
  }

  /**
   * These return plain fields, so they stay valid after the dialog closes and its widgets are
   * disposed.
   */
  public String getCountryCode() {
    return _countryCode;
  }

  public String getStateCode() {
    return _stateCode;
  }

  public String getTimeZoneCode() {
    return _timeZoneCode;
  }
}
