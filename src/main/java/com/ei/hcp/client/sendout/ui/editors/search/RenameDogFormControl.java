package com.ei.hcp.client.sendout.ui.editors.search;

import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.ICompetitorFormCacheListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.CompetitorDTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Editor page for renaming one dog to another. Two independent search panels pick the old and new
 * dog, and the rename is only enabled once both are chosen. It also listens to the competitor form
 * cache so a requested dog form is shown when it arrives.
 */
public class RenameDogFormControl implements ISelectionChangedListener, ICompetitorFormCacheListener {
	
	private static Logger _log = LoggerFactory.getLogger(RenameDogFormControl.class);
	
	private RenameDogFormEditor editor;
	private IEditorSite editorSite;	
	/**
	 * A search is only run once the field holds at least this many characters. Shorter text clears
	 * the results and that side's selected dog.
	 */
	private static int MIN_SEARCH_TEXT = 4;
	/**
	 * Caps the text typed into both search fields, so search strings are at most 20 characters.
	 */
	private static int MAX_TEXT_LIMIT = 20;
	
	/**
	 * Each panel keeps its own anywhere-in-name setting. It is passed to the wrapper search along
	 * with the text.
	 */
	private boolean _searchAnyWhereInNameOldDog = false;
	private boolean _searchAnyWhereInNameNewDog = false;
	
	private CompetitorDTO _currentCompetitorOldDog;
	private CompetitorDTO _currentCompetitorNewDog;
	
	/**
	 * The id of the last dog whose form was requested through either Show Form button. It is used
	 * to match cache-load notifications.
	 */
	private Long _currentCompetitorId;
	
	private Text _searchFieldOldDog;
	private Text _searchFieldNewDog;
	
	private ListViewer _dogListViewerOldDog;
	private ListViewer _dogListViewerNewDog;
	
	private Button _anyWhereInNameOldDog;
	private Button _anyWhereInNameNewDog;
	
	private Button _showDogFormOld;
	private Button _showDogFormNew;
	
	private Button _renameDogsButton;
	
	private Label _renameDogsLabel;
	
	private Label _searchResultsLabelOldDog;
	private Label _searchResultsLabelNewDog;
	
	public RenameDogFormControl(IEditorSite site, RenameDogFormEditor editor, Composite parent) {
		this.editor = editor;		
		this.editorSite = site;
		
		// The widgets must exist before the listener is registered, because cache callbacks and
		// the searches update them.
		createSearchPage(parent);
				
		// Dump anything from current form so won't be accidentally picked up by rename
		Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.DOG);
		// Clearing the cache and blanking the form make sure a previously loaded competitor is not
		// shown or acted on while renaming.
		Application.getCompetitorFormCache().clearCache();
		Application.getCompetitorFormWrapper().setCompetitorForm(null, true);
		
		// Set as a listener to the cache so can be notified when competitors added, on which display
		// associated competitor if being used.  Important to make sure that can get to competitor form
		// once made available.
		Application.getCompetitorFormCache().addCompetitorFormCacheListener(this);
	}
	
	/**
	 * Method triggered when listener detects change in search field
	 */
	private void doSearch(Text searchField, Label resultsLabel, ListViewer listView, Button showButton, boolean searchAnywhere, boolean isOld) {
		
		// If at least min nos of characters present in search body, will commence search, else 
		// blank search results
		if (searchField.getText().length() >= MIN_SEARCH_TEXT) {
			
			// Get text from search field
			String searchText = searchField.getText();
			_log.debug("Searching with {}", searchText);
			
			// Get CompetitorFormWrapper (convenience class that deals with competitor wiring) to search
			// for competitors based on text in search field
			List<CompetitorDTO> competitors = Application.getCompetitorFormWrapper().searchForCompetitors(searchText, searchAnywhere);
			
			// If competitors have been identified, render results on screen and in list
			if (competitors != null) {
				_log.debug("Found {} competitors for search", competitors.size());
				resultsLabel.setText("Found " + competitors.size() + " results");
				resultsLabel.setForeground(Application.getUIRenderData().getBlackColour());	// reset rendering of text
				// Setting new input does not clear the remembered dog for this side. The old
				// selection stays in effect until a new one is picked or the text becomes too
				// short.
				listView.setInput(competitors);
				listView.refresh();
				
				// Show button could be flagged off - enable
				showButton.setEnabled(true);
			} else {
				
				// No competitors found, so show no results
				resultsLabel.setText("No results found for search");
				resultsLabel.setForeground(Application.getUIRenderData().getRedColour());
				listView.setInput(null);
				listView.refresh();
								
				// Show button cannot have associated dog - disable
				showButton.setEnabled(false);
				_log.debug("No competitors found");
			}
		
		} else {
			
			// Set as not found ...
			resultsLabel.setText("");
			resultsLabel.setForeground(Application.getUIRenderData().getBlackColour());
			listView.setInput(null);
			listView.refresh();
			
			// As no results, disable show button
			showButton.setEnabled(false);
			
			// And reset the current dog, if appropriate, and displayed dog for rename
			if (isOld) {		
				_currentCompetitorOldDog = null;
			} else {
				_currentCompetitorNewDog  = null;
			}
			// Blank the shown form too, so it cannot keep showing a dog that is no longer
			// selected.
			Application.getCompetitorFormWrapper().setCompetitorForm(null, true);
			displayDogsToRename();
			allowRename();
						
			_log.debug("Number of characters for search is below minimum {}", MIN_SEARCH_TEXT);
		}						
	}
	
	private void createOldDogSearch(Composite parentComposite) {
		
		// Search group - this contains all other elements for performing and showing
		// results of dog search
		Group searchGroupOldDog = new Group(parentComposite, SWT.SHADOW_ETCHED_IN);
		
		// 128 is the raw style value passed to the GridData constructor. The alignment fields set
		// below override the alignment parts.
		GridData searchGroupGridDataOldDog = new GridData(128);	
		searchGroupGridDataOldDog.horizontalAlignment = GridData.FILL;
		searchGroupGridDataOldDog.verticalAlignment = GridData.BEGINNING;		
		searchGroupGridDataOldDog.horizontalSpan = 1;
		// Fixed hint sizes keep both search panels the same size side by side in the two-column
		// parent grid.
		searchGroupGridDataOldDog.widthHint = 600;
		searchGroupGridDataOldDog.heightHint = 375;
		
		searchGroupOldDog.setLayoutData(searchGroupGridDataOldDog);
		
		GridLayout searchGroupLayout = new GridLayout(1, false);		
		searchGroupLayout.marginHeight= 10;
		searchGroupLayout.marginWidth= 10;
		
		searchGroupOldDog.setLayout(searchGroupLayout);
		searchGroupOldDog.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
		searchGroupOldDog.setText("Search Old");
		
		// Add main composite to group - this contains all other elements for performing and showing
		// results of dog search
		Composite	mainComposite = new Composite(searchGroupOldDog, SWT.NONE);
		
		GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight= 10;
		
		mainComposite.setLayout(mainCompositeGridLayout);		
		
		// Add search text field and label
		Composite	searchComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout searchCompositeLayout = new GridLayout(2, false);
		searchCompositeLayout.marginWidth= 2;
		searchCompositeLayout.marginHeight= 2;
		
		searchComposite.setLayout(searchCompositeLayout);	
		
		Label searchLabel = new Label(searchComposite, SWT.LEFT);
		searchLabel.setText("Name: ");
		searchLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		_searchFieldOldDog = new Text(searchComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT );
		// A width hint of 250 is used so the field does not resize to fit its text as the user
		// types.
		GridData searchFieldData = new GridData(SWT.NONE);
		searchFieldData.widthHint = 250;
		_searchFieldOldDog.setLayoutData(searchFieldData);
		_searchFieldOldDog.setTextLimit(MAX_TEXT_LIMIT);
		_searchFieldOldDog.setFont(Application.getUIRenderData().getDefaultFont());
		
		_searchFieldOldDog.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				
				// The flag is read at each keystroke, so ticking the check box changes later
				// searches as well as forcing the immediate one in its own listener.
				doSearch(_searchFieldOldDog, _searchResultsLabelOldDog, _dogListViewerOldDog, _showDogFormOld, _searchAnyWhereInNameOldDog, true);
				
			}			
		});
		
		// Add anywhere in name check box and label
		Composite anyWhereInNameComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout checkBoxCompositeLayout = new GridLayout(2, true);
		checkBoxCompositeLayout.marginWidth= 2;
		checkBoxCompositeLayout.marginHeight= 2;	
		
		anyWhereInNameComposite.setLayout(checkBoxCompositeLayout);	
		
		Label anyWhereInNameLabel = new Label(anyWhereInNameComposite, SWT.LEFT);		
		anyWhereInNameLabel.setText("Anywhere in name:");
		anyWhereInNameLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		_anyWhereInNameOldDog = new Button(anyWhereInNameComposite, SWT.CHECK);	
		_anyWhereInNameOldDog.setSelection(false);
		
		SelectionListener anywhereInNameCheckButtonSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The flag must be stored before the search runs, since doSearch gets it by value
				// and would otherwise search with the previous setting.
				_searchAnyWhereInNameOldDog = _anyWhereInNameOldDog.getSelection();
				doSearch(_searchFieldOldDog, _searchResultsLabelOldDog, _dogListViewerOldDog, _showDogFormOld, _searchAnyWhereInNameOldDog, true);											 		
			}
		};		
		_anyWhereInNameOldDog.addSelectionListener(anywhereInNameCheckButtonSelectionListener);
				
		// Add results composite - just the list of resultant dogs
		Composite	resultsComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout resultsCompositeLayout = new GridLayout(1, true);
		resultsCompositeLayout.marginWidth= 2;
		resultsCompositeLayout.marginHeight= 2;	
		
		resultsComposite.setLayout(resultsCompositeLayout);	
		
		// Add list for results
		org.eclipse.swt.widgets.List dogList = new org.eclipse.swt.widgets.List(resultsComposite, SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);		
		GridData dogListData = new GridData(300, 200);
		dogList.setLayoutData(dogListData);
		dogList.setFont(Application.getUIRenderData().getDefaultFont());
		
		_dogListViewerOldDog = new ListViewer(dogList);
		_dogListViewerOldDog.setLabelProvider(new SearchDogFormLabelProvider());
		_dogListViewerOldDog.setContentProvider(new SearchDogFormContentProvider());
		_dogListViewerOldDog.setInput(null);
		
		// Define listener to capture selection of a dog - when selected this needs to 
		// filter through to main panel, where dog details can be shown.
		_dogListViewerOldDog.addPostSelectionChangedListener(
			new ISelectionChangedListener() {				
				public void selectionChanged(SelectionChangedEvent e) {
					try {
						// Get the selected dog from the search results provider
						IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
						// The instanceof test also filters out an empty selection, because
						// getFirstElement then returns null. That makes the null check below
						// redundant but harmless.
						if(structuredSelection.getFirstElement() instanceof CompetitorDTO)	{
							CompetitorDTO competitor = (CompetitorDTO)structuredSelection.getFirstElement();
	
							if(competitor != null) {
								
								// Set Competitor Form Wrapper to DOG mode, which used to determine if clicking
								// show dog button for old or new - if not set to dog mode, code will sort
								// it out. 
								Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.DOG);
								
								// Store reference to selected dog so when show dog form button pressed can
								// use in lookup
								_currentCompetitorOldDog = competitor;
								// Refresh the preview and rename button on every pick, so the
								// button only becomes enabled once both sides hold a dog.
								displayDogsToRename();
								allowRename();
							}								
						}						
					} catch(Exception ex) {
						// Errors here are printed and swallowed so that a bad selection event
						// cannot break the list viewer's listener chain.
						ex.printStackTrace();
					}									
				}				
			}				
		);
		
		// Add search results composite, which just displays a label
		Composite	searchResultsComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout searchResultsCompositeLayout = new GridLayout(1, true);
		searchResultsCompositeLayout.marginWidth= 2;
		searchResultsCompositeLayout.marginHeight= 2;	
		
		searchResultsComposite.setLayout(searchResultsCompositeLayout);	
		
		_searchResultsLabelOldDog = new Label(searchResultsComposite, SWT.LEFT);
		// The blank text reserves width for the label, because a Label is laid out at the size of
		// its initial text. Later result messages longer than this may be clipped.
		_searchResultsLabelOldDog.setText("                                          ");		// Y, I know its horrible, oink!!!
		_searchResultsLabelOldDog.setFont(Application.getUIRenderData().getDefaultFont());
		_searchResultsLabelOldDog.setForeground(Application.getUIRenderData().getBlackColour());	
		
		// Add show form composite - contains button for passing selected dog to maun window
		// where dog form can be displayed
		Composite	showFormComposite = new Composite(mainComposite, SWT.LEFT);
		
		GridLayout showFormCompositeLayout = new GridLayout(1, true);
		showFormCompositeLayout.marginWidth= 2;
		showFormCompositeLayout.marginHeight= 2;
		
		showFormComposite.setLayout(showFormCompositeLayout);
		
		_showDogFormOld = new Button(showFormComposite, SWT.PUSH);	
		_showDogFormOld.setText("Show Form");
		_showDogFormOld.setToolTipText("Show form for old dog");
		
		SelectionListener showDogFormOldButtonSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (_currentCompetitorOldDog != null) {
					_log.debug("Updating the competitor view from search old dog with competitor id {}", _currentCompetitorOldDog.getId());					
					List<Long> ids = new ArrayList<Long>();
					ids.add(_currentCompetitorOldDog.getId());
					// The cache load is asynchronous, so updateCompetitor may run before the form
					// is loaded. competitorAddedToCache shows the form once it arrives, keyed on
					// _currentCompetitorId.
					Application.getCompetitorFormWrapper().addCompetitorToCacheAsync(ids);
					Application.getCompetitorFormWrapper().updateCompetitor(_currentCompetitorOldDog.getId());										
					// This id is what competitorAddedToCache matches against. Only the most
					// recently shown dog, old or new, is displayed when its load completes.
					_currentCompetitorId = _currentCompetitorOldDog.getId();
				} 
			}
		};		
		_showDogFormOld.addSelectionListener(showDogFormOldButtonSelectionListener);
		
		// Initially, no search results, so set button as disabled - correct button status will then
		// be managed accordingly as search results change.
		_showDogFormOld.setEnabled(false);
	}
	
	private void createNewDogSearch(Composite parentComposite) {
		
		// Search group - this contains all other elements for performing and showing
		// results of dog search
		Group searchGroupNewDog = new Group(parentComposite, SWT.SHADOW_ETCHED_IN);
		
		GridData searchGroupGridDataNewDog = new GridData(128);	
		searchGroupGridDataNewDog.horizontalAlignment = GridData.FILL;
		searchGroupGridDataNewDog.verticalAlignment = GridData.BEGINNING;		
		searchGroupGridDataNewDog.horizontalSpan = 1;
		searchGroupGridDataNewDog.widthHint = 600;
		searchGroupGridDataNewDog.heightHint = 375;
		
		searchGroupNewDog.setLayoutData(searchGroupGridDataNewDog);
		
		GridLayout searchGroupLayout = new GridLayout(1, false);		
		searchGroupLayout.marginHeight= 10;
		searchGroupLayout.marginWidth= 10;
		
		searchGroupNewDog.setLayout(searchGroupLayout);
		searchGroupNewDog.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
		searchGroupNewDog.setText("Search New");
		
		// Add main composite to group - this contains all other elements for performing and showing
		// results of dog search
		Composite	mainComposite = new Composite(searchGroupNewDog, SWT.NONE);
		
		GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight= 10;
		
		mainComposite.setLayout(mainCompositeGridLayout);		
		
		// Add search text field and label
		Composite	searchComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout searchCompositeLayout = new GridLayout(2, false);
		searchCompositeLayout.marginWidth= 2;
		searchCompositeLayout.marginHeight= 2;
		
		searchComposite.setLayout(searchCompositeLayout);	
		
		Label searchLabel = new Label(searchComposite, SWT.LEFT);
		searchLabel.setText("Name: ");
		searchLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		_searchFieldNewDog = new Text(searchComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT );
		GridData searchFieldData = new GridData(SWT.NONE);
		searchFieldData.widthHint = 250;
		_searchFieldNewDog.setLayoutData(searchFieldData);
		_searchFieldNewDog.setTextLimit(MAX_TEXT_LIMIT);
		_searchFieldNewDog.setFont(Application.getUIRenderData().getDefaultFont());
		
		_searchFieldNewDog.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				
				doSearch(_searchFieldNewDog, _searchResultsLabelNewDog, _dogListViewerNewDog, _showDogFormNew, _searchAnyWhereInNameNewDog, false);
				
			}			
		});
		
		// Add anywhere in name check box and label
		Composite anyWhereInNameComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout checkBoxCompositeLayout = new GridLayout(2, true);
		checkBoxCompositeLayout.marginWidth= 2;
		checkBoxCompositeLayout.marginHeight= 2;	
		
		anyWhereInNameComposite.setLayout(checkBoxCompositeLayout);	
		
		Label anyWhereInNameLabel = new Label(anyWhereInNameComposite, SWT.LEFT);		
		anyWhereInNameLabel.setText("Anywhere in name:");
		anyWhereInNameLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		_anyWhereInNameNewDog = new Button(anyWhereInNameComposite, SWT.CHECK);	
		_anyWhereInNameNewDog.setSelection(false);
		
		SelectionListener anywhereInNameCheckButtonSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				_searchAnyWhereInNameNewDog = _anyWhereInNameNewDog.getSelection();
				doSearch(_searchFieldNewDog, _searchResultsLabelNewDog, _dogListViewerNewDog, _showDogFormNew, _searchAnyWhereInNameNewDog, false);											 		
			}
		};		
		_anyWhereInNameNewDog.addSelectionListener(anywhereInNameCheckButtonSelectionListener);
				
		// Add results composite - just the list of resultant dogs
		Composite	resultsComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout resultsCompositeLayout = new GridLayout(1, true);
		resultsCompositeLayout.marginWidth= 2;
		resultsCompositeLayout.marginHeight= 2;	
		
		resultsComposite.setLayout(resultsCompositeLayout);	
		
		// Add list for results
		org.eclipse.swt.widgets.List dogList = new org.eclipse.swt.widgets.List(resultsComposite, SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);		
		GridData dogListData = new GridData(300, 200);
		dogList.setLayoutData(dogListData);
		dogList.setFont(Application.getUIRenderData().getDefaultFont());
		
		_dogListViewerNewDog = new ListViewer(dogList);
		_dogListViewerNewDog.setLabelProvider(new SearchDogFormLabelProvider());
		_dogListViewerNewDog.setContentProvider(new SearchDogFormContentProvider());
		_dogListViewerNewDog.setInput(null);
		
		// Define listener to capture selection of a dog - when selected this needs to 
		// filter through to main panel, where dog details can be shown.
		_dogListViewerNewDog.addPostSelectionChangedListener(
			new ISelectionChangedListener() {				
				public void selectionChanged(SelectionChangedEvent e) {
					try {
						// Get the selected dog from the search results provider
						IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
						if(structuredSelection.getFirstElement() instanceof CompetitorDTO)	{
							CompetitorDTO competitor = (CompetitorDTO)structuredSelection.getFirstElement();
	
							if(competitor != null) {
								
								// Set Competitor Form Wrapper to DOG mode, which used to determine if clicking
								// show dog button for old or new - if not set to dog mode, code will sort
								// it out. 
								Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.DOG);
								
								// Store reference to selected dog so when show dog form button pressed can
								// use in lookup
								_currentCompetitorNewDog = competitor;
								displayDogsToRename();
								allowRename();
							}								
						}						
					} catch(Exception ex) {
						ex.printStackTrace();
					}									
				}				
			}				
		);
		
		// Add search results composite, which just displays a label
		Composite	searchResultsComposite = new Composite(mainComposite, SWT.LEFT);		
		
		GridLayout searchResultsCompositeLayout = new GridLayout(1, true);
		searchResultsCompositeLayout.marginWidth= 2;
		searchResultsCompositeLayout.marginHeight= 2;	
		
		searchResultsComposite.setLayout(searchResultsCompositeLayout);	
		
		_searchResultsLabelNewDog = new Label(searchResultsComposite, SWT.LEFT);
		_searchResultsLabelNewDog.setText("                                          ");		// Y, I know its horrible, oink!!!
		_searchResultsLabelNewDog.setFont(Application.getUIRenderData().getDefaultFont());
		_searchResultsLabelNewDog.setForeground(Application.getUIRenderData().getBlackColour());	
		
		// Add show form composite - contains button for passing selected dog to maun window
		// where dog form can be displayed
		Composite	showFormComposite = new Composite(mainComposite, SWT.LEFT);
		
		GridLayout showFormCompositeLayout = new GridLayout(1, true);
		showFormCompositeLayout.marginWidth= 2;
		showFormCompositeLayout.marginHeight= 2;
		
		showFormComposite.setLayout(showFormCompositeLayout);
		
		_showDogFormNew = new Button(showFormComposite, SWT.PUSH);	
		_showDogFormNew.setText("Show Form");
		_showDogFormNew.setToolTipText("Show form for new dog");
		
		SelectionListener showDogFormNewButtonSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (_currentCompetitorNewDog != null) {
					_log.debug("Updating the competitor view from search new dog with competitor id {}", _currentCompetitorNewDog.getId());					
					List<Long> ids = new ArrayList<Long>();
					ids.add(_currentCompetitorNewDog.getId());
					Application.getCompetitorFormWrapper().addCompetitorToCacheAsync(ids);
					Application.getCompetitorFormWrapper().updateCompetitor(_currentCompetitorNewDog.getId());										
					_currentCompetitorId = _currentCompetitorNewDog.getId();
				} 
			}
		};		
		_showDogFormNew.addSelectionListener(showDogFormNewButtonSelectionListener);
		
		// Initially, no search results, so set button as disabled - correct button status will then
		// be managed accordingly as search results change.
		_showDogFormNew.setEnabled(false);
	}
	
	private void createSearchPage(Composite parent) {
		_log.debug("Creating the rename dog GUI");
		
		// Parent composite all other components placed in
		Composite	parentComposite = new Composite(parent, SWT.NONE);		
		
		// Two equal columns place the old and new search panels side by side, with the rename
		// group wrapping onto the next row.
		GridLayout parentCompositeGridLayout = new GridLayout(2, true);
		parentCompositeGridLayout.marginWidth = 10;
		parentCompositeGridLayout.marginHeight= 10;
		
		parentComposite.setLayout(parentCompositeGridLayout);		
		
		createOldDogSearch(parentComposite);
		createNewDogSearch(parentComposite);
		
		// Build rename group and controls below old and new dog sections
		Group renameGroup = new Group(parentComposite, SWT.CENTER | SWT.SHADOW_ETCHED_IN);
		
		GridData renameGroupGridData = new GridData(128);	
		renameGroupGridData.horizontalAlignment = GridData.FILL;
		renameGroupGridData.verticalAlignment = GridData.BEGINNING;		
		renameGroupGridData.horizontalSpan = 1;
		renameGroupGridData.widthHint = 600;
		renameGroupGridData.heightHint = 100;
		
		renameGroup.setLayoutData(renameGroupGridData);
				
		GridLayout renameGroupLayout = new GridLayout(1, false);		
		renameGroupLayout.marginHeight= 10;
		renameGroupLayout.marginWidth= 10;
		
		renameGroup.setLayout(renameGroupLayout);
		renameGroup.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
		renameGroup.setText("Rename");
				
		// Add composite for rename info - this is text for preview of name change
		Composite renameComposite = new Composite(renameGroup, SWT.NONE);
		
		GridLayout renameCompositeLayout = new GridLayout(2, false);
		renameCompositeLayout.marginHeight= 2;
		renameCompositeLayout.marginWidth= 2;
		
		renameComposite.setLayout(renameCompositeLayout);
		
		Label renameHeader = new Label(renameComposite, SWT.LEFT);	
		renameHeader.setText("Rename:");
		renameHeader.setFont(Application.getUIRenderData().getDefaultFont());
		
		_renameDogsLabel = new Label(renameComposite, SWT.LEFT);	
		_renameDogsLabel.setText("                                                                ");
		_renameDogsLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Add composite for button to perform rename
		Composite renameButtonComposite = new Composite(renameGroup, SWT.NONE);
		
		GridLayout renameButtonCompositeLayout = new GridLayout(1, true);
		renameButtonCompositeLayout.marginWidth = 2;
		renameButtonCompositeLayout.marginHeight= 2;
		
		renameButtonComposite.setLayout(renameButtonCompositeLayout);
		
		// Add rename dogs button
		_renameDogsButton = new Button(renameButtonComposite, SWT.PUSH);	
		_renameDogsButton.setText("Rename Dogs");
		_renameDogsButton.setToolTipText("Rename old dog using new dog");
		
		SelectionListener renameDogButtonSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				_log.debug("About to rename dogs.....");
				// Both dogs are needed. The button is normally disabled otherwise, but this check
				// still guards the call.
				if ((_currentCompetitorOldDog != null) && (_currentCompetitorNewDog != null)) {	
					
					// Generate warning message and prompt user
					StringBuilder messageBuilder = new StringBuilder();
					
					messageBuilder.append("WARNING\n\n");
					messageBuilder.append("Renaming dog ");
					messageBuilder.append(_currentCompetitorOldDog.getName());
					messageBuilder.append(" to ");
					messageBuilder.append(_currentCompetitorNewDog.getName());
					messageBuilder.append(" cannot be undone once changed.\n\n");
					messageBuilder.append("Are you sure you want to do this?");
					
					String[] buttonLabels = new String[] {"Yes", "No"};
					MessageDialog warningDialog = new MessageDialog(Application.getShell(), "Dog Rename",
							null, messageBuilder.toString(), MessageDialog.WARNING, buttonLabels, 1);
					// Index 0 is "Yes". Closing the dialog returns a value other than 0, which
					// counts as a refusal.
					if (warningDialog.open() == 0) {
					
						// Disable button so user can't press again ...
						_renameDogsButton.setEnabled(false);
						
						// Clear cache to ensure done with latest online dog images
						Application.getCompetitorFormCache().clearCache();
						
						// Set form blank to ensure user does not see anything they can edit on screen ...
						Application.getCompetitorFormWrapper().setCompetitorForm(null, true);
						
						// Call service proxy to perform rename. Final actions for this view are in callback
						// bound to that service operation.
						Application.getServiceProxy().getCompetitorFormService().renameCompetitor(
								Application.getUser().getLoggedOnUserDto(), _currentCompetitorOldDog.getId(), _currentCompetitorNewDog.getId());
					}		
				}					 		
			}
		};		
		_renameDogsButton.addSelectionListener(renameDogButtonSelectionListener);
		_renameDogsButton.setEnabled(false);		
	}
	
	/**
	 * Shows "old to new" in the rename preview. With only the new dog chosen, just its name
	 * appears, and with neither chosen the label is emptied.
	 */
	private void displayDogsToRename() {
		
		StringBuilder renameBuilder = new StringBuilder();
		
		if (_currentCompetitorOldDog != null) {
			renameBuilder.append(_currentCompetitorOldDog.getName());
			renameBuilder.append(" to ");
		}
		
		if (_currentCompetitorNewDog != null) {
			renameBuilder.append(_currentCompetitorNewDog.getName());
		}
		
		_renameDogsLabel.setText(renameBuilder.toString());		
	}
	
	/**
	 * Rename is allowed only when both sides have a dog. The same dog on both sides is not
	 * prevented here.
	 */
	private void allowRename() {
		_renameDogsButton.setEnabled((_currentCompetitorOldDog != null) && (_currentCompetitorNewDog != null));		
	}
	
	/**
	 * This is required by ISelectionChangedListener but does nothing. The viewers use their own
	 * anonymous listeners.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		
	}
	
	/**
	 * Implementation of ICompetitorFormCacheListener
	 */
	@Override
	public void competitorAddedToCache(Long competitorId) {
		
		// If have an associated currently selected dog, and competitor added to cache 
		// matches, render correct competitor details in competitor form and display.
		if (_currentCompetitorId != null && _currentCompetitorId.compareTo(competitorId) == 0) {
			_log.debug("Notifier identified currently selected dog is available, so displaying");
			Application.getCompetitorFormWrapper().updateCompetitor(competitorId);
		} 				
	}
}
