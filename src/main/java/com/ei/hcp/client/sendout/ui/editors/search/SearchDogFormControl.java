package com.ei.hcp.client.sendout.ui.editors.search;

import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.ICompetitorFormCacheListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.CompetitorDTO;

import java.util.ArrayList;
import java.util.List;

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

/*
 * Single search view allowing for searches on a dog, then once a dog has been selected allow for maintencance functionality
 */
public class SearchDogFormControl implements ISelectionChangedListener, ICompetitorFormCacheListener 
{

	private static Logger _log = LoggerFactory.getLogger(SearchDogFormControl.class);
	
	private SearchDogFormEditor editor;

	private IEditorSite editorSite;
 
	/**
	 * Searches with fewer than 4 characters are not sent; the field is cleared instead.
	 */
	private static int MIN_SEARCH_TEXT = 4;
	/**
	 * Applied as the text field's limit, so a search string never exceeds 20 characters.
	 */
	private static int MAX_TEXT_LIMIT = 20;
	
	/**
	 * Mirrors the check box state and is passed to every search; changing the box re-runs the
	 * search.
	 */
	private boolean _searchAnyWhereInName = false;

	/**
	 * Id of the dog last picked in the list, used to match cache notifications; null until
	 * something is selected.
	 */
	private Long _currentCompetitorId;

	private Text _searchField;

	/**
	 * List where all the dogs from the search are populated
	 */
	private ListViewer _dogListViewer;
	
	private Button _anyWhereInName;
	
	private Label _searchResultsLabel;
	
	
	 /**
     * Constructor initiaises the dog search editor
     * @param site the defining site for the editor (i.e. the eclipse container view)
     * @param editor the editor that is being constructed
     * @param parent the SWT composite parent for this editor
     */
    public SearchDogFormControl(IEditorSite site, SearchDogFormEditor editor, Composite parent) 
    {
    	// createSearchPage runs before the form mode, cache and listener are set, so widgets exist
    	// before any notification can arrive.
    	this.editor = editor;
    	this.editorSite = site;
    	createSearchPage(parent);

    	// Set the mode round to DOG as we are viewing DOGS
    	Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.DOG);
    	
    	// Clear the cache
    	Application.getCompetitorFormCache().clearCache();
    	
    	// Set the currently selected as EMPTY to start with as we are just loading this form
    	Application.getCompetitorFormWrapper().setCompetitorForm(null, true);

    	// Add as a listener to the competitor form cache
    	Application.getCompetitorFormCache().addCompetitorFormCacheListener(this);
	}
    
	/**
	 * Perform search if the text field is valid based on search scope
	 */
	private void doSearch()
	{
		// If the search field is valid, then perform the lookup
		if (this._searchField.getText().length() >= MIN_SEARCH_TEXT) {

			// Get the search text
			String searchText = this._searchField.getText();
			// Reached on every keystroke once the text has 4 or more characters, since the modify
			// listener calls doSearch directly.
			_log.debug("Searching with {}", searchText);

			// Search for matching competitors
			List<CompetitorDTO> competitors = Application.getCompetitorFormWrapper().searchForCompetitors(searchText, _searchAnyWhereInName);

			// Deal with the competitor list once it has been obtained
			if (competitors != null) {
				// A null list means no results; an empty list still takes this branch and shows
				// "Found 0 results".
				_log.debug("Found {} competitors for search", competitors.size());
				this._searchResultsLabel.setText("Found " + competitors.size() + " results");
				this._searchResultsLabel.setForeground(Application.getUIRenderData().getBlackColour());

				// Update the dog list with this list so the user can select
				this._dogListViewer.setInput(competitors);
				// Refresh follows setInput so the list redraws with the new results straight away.
				this._dogListViewer.refresh();
				
			} else {
				// Shown in red to set the no-result case apart from a normal count.
				this._searchResultsLabel.setText("No results found for search");
				this._searchResultsLabel.setForeground(Application.getUIRenderData().getRedColour());				
				// Clear the results
				this._dogListViewer.setInput(null);
				this._dogListViewer.refresh();
				
				_log.debug("No competitors found");
			}
		} else {
			
			// Clear the results
			this._searchResultsLabel.setText("");
			// Below the minimum length the label is blanked and the list emptied, so stale results
			// never stay on screen after text is deleted.
			this._searchResultsLabel.setForeground(Application.getUIRenderData().getBlackColour());

			this._dogListViewer.setInput(null);
			this._dogListViewer.refresh();
			// Example: typing "Rex" (3 characters) lands here; a fourth character triggers the
			// search.
			_log.debug("Number of characters for search is below minimum {}", MIN_SEARCH_TEXT);
		}
	}
	
	/**
     * Creates the search page forms
     * @param parent the SWT composite parent for the search page
     */
    private void createSearchPage(Composite parent)
    {
        // Create the main composite
        Composite parentComposite = new Composite(parent, SWT.NONE);
        GridLayout parentCompositeGridLayout = new GridLayout(1, true);
        parentCompositeGridLayout.marginWidth = 10;
        parentCompositeGridLayout.marginHeight = 10;
        parentComposite.setLayout(parentCompositeGridLayout);

        Group searchGroup = new Group(parentComposite, SWT.SHADOW_ETCHED_IN);
        GridData searchGroupGridData = new GridData (GridData.HORIZONTAL_ALIGN_END);
        searchGroupGridData.horizontalAlignment = GridData.FILL;
        searchGroupGridData.verticalAlignment = SWT.BEGINNING;
        searchGroupGridData.horizontalSpan = 1;
        searchGroupGridData.widthHint = 600;
        searchGroupGridData.heightHint = 400;
        searchGroup.setLayoutData(searchGroupGridData);
        GridLayout searchGroupLayout = new GridLayout(1, false);
        searchGroupLayout.marginHeight = 10;
        searchGroupLayout.marginWidth = 10;
        searchGroup.setLayout(searchGroupLayout);
        searchGroup.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
        searchGroup.setText("Search");

        // Main grid
        Composite mainComposite = new Composite(searchGroup, SWT.NONE);
        GridLayout mainCompositeGridLayout = new GridLayout(1, true);
        mainCompositeGridLayout.marginWidth = 10;
        mainCompositeGridLayout.marginHeight = 10;
        mainComposite.setLayout(mainCompositeGridLayout);

        // Box 1: First sub composite defining the name field
        //
        Composite searchComposite = new Composite(mainComposite, SWT.LEFT);
        GridLayout searchCompositeLayout = new GridLayout(2, false);
        searchCompositeLayout.marginWidth = 2;
        searchCompositeLayout.marginHeight = 2;
        searchComposite.setLayout(searchCompositeLayout);

        // - Search field
        Label searchLabel = new Label(searchComposite, SWT.LEFT);
        searchLabel.setText("Name: ");
        searchLabel.setFont(Application.getUIRenderData().getDefaultFont());

        // Single line with a border; its width is fixed by the 250 pixel hint below.
        _searchField = new Text (searchComposite, SWT.LEFT | SWT.SINGLE|SWT.BORDER);
        GridData searchFieldData = new GridData(SWT.NONE);
        searchFieldData.widthHint = 250;
        _searchField.setLayoutData(searchFieldData);
        _searchField.setTextLimit(MAX_TEXT_LIMIT);
        _searchField.setFont(Application.getUIRenderData().getDefaultFont());
        
        // Handle modifications to the text
        _searchField.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e)
			{
				// Every edit, including deletion, re-runs the search or clears the results.
				doSearch();
			}
        	
        });
        
        // Box 2: Check boxes
        Composite checkBoxComposite = new Composite(mainComposite, SWT.LEFT);
        GridLayout checkBoxCompositeLayout = new GridLayout(2, true);
        checkBoxCompositeLayout.marginWidth = 2;
        checkBoxCompositeLayout.marginHeight = 2;
        checkBoxComposite.setLayout(checkBoxCompositeLayout);

        // - Anywhere in name check box
        Label anyWhereInNameLabel = new Label(checkBoxComposite, SWT.LEFT);
        anyWhereInNameLabel.setText("Anywhere in name:");
        anyWhereInNameLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _anyWhereInName = new Button (checkBoxComposite, SWT.CHECK);
        _anyWhereInName.setSelection(false);
        
        // Define the selection listener
        SelectionListener anywhereInNameCheckButtonSelectionListener = new SelectionAdapter() 
        {
	        public void widgetSelected(SelectionEvent event) 
	        {
	            // The field is updated before the search so the new scope is used at once.
	            SearchDogFormControl.this._searchAnyWhereInName = SearchDogFormControl.this._anyWhereInName.getSelection();
	            
	            // Perform a re-search when this is selected/re-selected
	            doSearch();
	        }
        };
        
        // Attach the listener to the check box
        _anyWhereInName.addSelectionListener(anywhereInNameCheckButtonSelectionListener);
        
        // Box 3: Search results
        Composite resultsComposite = new Composite(mainComposite, SWT.LEFT);
        GridLayout resultsCompositeLayout = new GridLayout(1, true);
        resultsCompositeLayout.marginWidth = 2;
        resultsCompositeLayout.marginHeight = 2;
        resultsComposite.setLayout(resultsCompositeLayout);

        // - Search results field
        org.eclipse.swt.widgets.List dogList = new org.eclipse.swt.widgets.List(resultsComposite, SWT.SINGLE | SWT.V_SCROLL|SWT.BORDER);
        // Fixed 300 by 200 list size; longer result lists scroll vertically.
        GridData dogListData = new GridData(300, 200);
        dogList.setLayoutData(dogListData);
        dogList.setFont(Application.getUIRenderData().getDefaultFont());
        _dogListViewer = new ListViewer(dogList);
        // Label provider shows only the competitor name.
        _dogListViewer.setLabelProvider(new SearchDogFormLabelProvider());
        _dogListViewer.setContentProvider(new SearchDogFormContentProvider());
        _dogListViewer.setInput(null);
        
        // Post selection events are used, so the cache request fires after the selection settles
        // rather than on every intermediate change.
        _dogListViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				// Any failure here is only printed, so a bad selection never breaks the list.
				try {
					
					// Get the selection
					 IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();

					 //Check if this is a competitor
					 if (structuredSelection.getFirstElement() instanceof CompetitorDTO)
					 {
						 // Get the competitor
						CompetitorDTO competitor = (CompetitorDTO)structuredSelection.getFirstElement();
						
						// Make sure that the competitor is valid
						if (competitor!=null)
						{
							// Set the mode round to DOG as we are viewing DOGS
					    	Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.DOG);
					    	
					    	// Set the competitor id
					    	_currentCompetitorId = competitor.getId();
					    	
							// The id is stored before the async request so a cache callback
							// arriving quickly still matches the current dog.
							_log.debug("Updating the competitor view from search dog with competitor {}", competitor.getName());

							// Try to obtain the competitor asynchronously
							List<Long> ids = new ArrayList<Long>();
							// The async cache call takes a list, so the single id is wrapped.
							ids.add(competitor.getId());
							
							// Add asynchronously
							Application.getCompetitorFormWrapper().addCompetitorToCacheAsync(ids);
					    	
					    	// Mark is as do a re-refresh
					    	Application.getCompetitorFormWrapper().updateCompetitor(competitor.getId());
						}
					 }
					
				} catch (Exception ex) {
					// Exceptions are only printed to standard error, not logged through the class
					// logger.
					ex.printStackTrace();
				}
			}
        	
        });
        
        // Box 4: Search results count
        Composite searchResultsComposite = new Composite(mainComposite, SWT.LEFT);
        GridLayout searchResultsCompositeLayout = new GridLayout(1, true);
        searchResultsCompositeLayout.marginWidth = 2;
        searchResultsCompositeLayout.marginHeight = 2;
        searchResultsComposite.setLayout(searchResultsCompositeLayout);

        // - Search results count label
        _searchResultsLabel = new Label(searchResultsComposite, SWT.LEFT);
        // Padded with spaces so the label is laid out wide enough for later result text, which is
        // set without a relayout.
        _searchResultsLabel.setText("                                          ");
        _searchResultsLabel.setFont(Application.getUIRenderData().getDefaultFont());
        _searchResultsLabel.setForeground(Application.getUIRenderData().getBlackColour());
        
    }
    
    /**
	 * Just being used for the notification that the selection had changed but all detailed notification
	 * happens via the selected competitor form cache..
	 * 
	 * @param event
	 *            the selection change event
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{

	}

	/* (non-Javadoc)
	 * @see com.ei.hcp.client.sendout.core.model.ICompetitorFormCacheListener#competitorAddedToCache(java.lang.Long)
	 */
	@Override
	public void competitorAddedToCache(Long competitorId)
	{
		// If the competitor added is the currently selected one, display it
		if (_currentCompetitorId!=null && _currentCompetitorId.compareTo(competitorId)==0)
		{
			// Only the currently selected dog triggers a refresh; other competitors loaded into
			// the cache are ignored.
			_log.debug("Notifier identified currently selected dog is available, so displaying");
	    	
	    	// Mark is as do a re-refresh
	    	Application.getCompetitorFormWrapper().updateCompetitor(competitorId);
		}
	}
}
