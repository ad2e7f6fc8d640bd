/*
 * Builds the main window's menu bar. makeActions creates the workbench-standard quit, about and
 * preferences actions plus the application's own actions, and registers each one with the advisor.
 * fillMenuBar then places those same instances into the Main, Configuration and Help menus. The
 * fields carry each action from the first step to the second, so fillMenuBar relies on makeActions
 * having already run.
 */
package com.ei.hcp.client.sendout.ui.application;

import com.ei.hcp.client.sendout.ui.actions.ClearFormCacheAction;
import com.ei.hcp.client.sendout.ui.actions.DownloadRulesAction;
import com.ei.hcp.client.sendout.ui.actions.GenerateGreyhoundResultsReportAction;
import com.ei.hcp.client.sendout.ui.actions.GenerateHarnessResultsReportAction;
import com.ei.hcp.client.sendout.ui.actions.GenerateThoroughbredResultsReportAction;
import com.ei.hcp.client.sendout.ui.actions.GetGreyhoundResultsReportAction;
import com.ei.hcp.client.sendout.ui.actions.GetHarnessResultsReportAction;
import com.ei.hcp.client.sendout.ui.actions.GetThoroughbredResultsReportAction;
import com.ei.hcp.client.sendout.ui.actions.ShowEventLogAction;
import com.ei.hcp.client.sendout.ui.actions.ToggleCompetitorFormViewAction;
import com.ei.hcp.client.sendout.ui.actions.UploadRulesAction;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Controls the creation and management of the main application level
 * action bars (as opposed to those in the view, pane and form partials).
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
	private ActionFactory.IWorkbenchAction exitAction;
	private ActionFactory.IWorkbenchAction aboutAction;
	private ActionFactory.IWorkbenchAction toggleCompetitorFormViewAction;
	private ActionFactory.IWorkbenchAction clearFormCacheAction;
	private ActionFactory.IWorkbenchAction showEventLogAction;
	private ActionFactory.IWorkbenchAction downloadRulesAction;
	private ActionFactory.IWorkbenchAction uploadRulesAction;
	/**
	 * Despite the Horse names, these two fields hold the thoroughbred report actions.
	 */
	private ActionFactory.IWorkbenchAction generateHorseResultsAction;
	private ActionFactory.IWorkbenchAction getHorseResultsAction;
	private ActionFactory.IWorkbenchAction generateGreyhoundResultsAction;
	private ActionFactory.IWorkbenchAction getGreyhoundResultsAction;
	private ActionFactory.IWorkbenchAction generateHarnessResultsAction;
	private ActionFactory.IWorkbenchAction getHarnessResultsAction;
	private ActionFactory.IWorkbenchAction preferencesAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Create actions which are Eclipse ActionFactory based,
	 * as well as actions that we have developed ourself.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		// register hands each action to the ActionBarAdvisor, which activates its key binding and
		// disposes it when the window closes. Every action created here is registered.
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
		// This is the only application action that takes the window, which it needs to find that
		// window's page.
		toggleCompetitorFormViewAction = new ToggleCompetitorFormViewAction(window);
		register(toggleCompetitorFormViewAction);
		clearFormCacheAction = new ClearFormCacheAction();
		register(clearFormCacheAction);
		showEventLogAction = new ShowEventLogAction();
		register(showEventLogAction);
		
		// The download and upload rule actions appear together at the top of the Configuration
		// menu.
		downloadRulesAction = new DownloadRulesAction();
		register(downloadRulesAction);
		uploadRulesAction = new UploadRulesAction();
		register(uploadRulesAction);

		// Each sport has a generate action and a get action. The generate actions go into the
		// Generate Results submenu and the get actions into Get Results, and both submenus sit
		// inside Configuration.
		generateHorseResultsAction = new GenerateThoroughbredResultsReportAction();
		register(generateHorseResultsAction);
		getHorseResultsAction = new GetThoroughbredResultsReportAction();
		register(getHorseResultsAction);

		generateGreyhoundResultsAction = new GenerateGreyhoundResultsReportAction();
		register(generateGreyhoundResultsAction);
		getGreyhoundResultsAction = new GetGreyhoundResultsReportAction();
		register(getGreyhoundResultsAction);
		
		generateHarnessResultsAction = new GenerateHarnessResultsReportAction();
		register(generateHarnessResultsAction);
		getHarnessResultsAction = new GetHarnessResultsReportAction();
		register(getHarnessResultsAction);
	}

	/**
	 * Create the main menu bar
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		
		// The ampersand marks the mnemonic letter. The second argument is the menu id other
		// contributions can use to locate this menu.
		MenuManager mainMenu = new MenuManager("&Main", "main");
		mainMenu.add(clearFormCacheAction);
		mainMenu.add(new Separator());
        mainMenu.add(exitAction);
        
        MenuManager helpMenu = new MenuManager("&Help", "help");
        // Preferences sits in Help rather than Main, ahead of the event log and about entries.
        helpMenu.add(preferencesAction);
        helpMenu.add(showEventLogAction);
        helpMenu.add(aboutAction);
        
        MenuManager configMenu = new MenuManager("&Configuration", "config");
        configMenu.add(downloadRulesAction);
        configMenu.add(uploadRulesAction);
        // This separator divides the two rule actions from the two report submenus that are added
        // to this menu further down.
        configMenu.add(new Separator());
        
        // These submenus are given a null id, so contributions cannot find them by id.
        MenuManager generateMenu = new MenuManager("&Generate Results", null);
        generateMenu.add(generateHorseResultsAction);
        generateMenu.add(generateGreyhoundResultsAction);
        generateMenu.add(generateHarnessResultsAction);
        
        MenuManager getMenu = new MenuManager("&Get Results", null);
        getMenu.add(getHorseResultsAction);
        getMenu.add(getGreyhoundResultsAction);
        getMenu.add(getHarnessResultsAction);
        
        // Added after the separator, so Configuration reads: download, upload, separator, Generate
        // Results, Get Results.
        configMenu.add(generateMenu);
        configMenu.add(getMenu);
        
        // The order of the adds sets the order across the bar: Main, Configuration, the additions
        // group, then Help.
        menuBar.add(mainMenu);
        menuBar.add(configMenu);
        // The race editors' contributor inserts its "Sendout" menu after this group.
        menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        // Help is added last, so it stays after any menus that are inserted into the additions
        // group.
        menuBar.add(helpMenu);
	}
}
