/*
 * Shows the application's shared misc screen summary list in a workbench view as a two-column
 * table with single selection, and keeps the table current. createPartControl connects the table
 * viewer to the list, registers the view as a listener on both the list and the security level,
 * and publishes the viewer's selection to the workbench site; dispose removes both listeners.
 * Changes to the list or the security level only trigger a refresh, while each selection change
 * decides whether the edit action is enabled. The inner content provider turns the list into rows
 * and substitutes a one-line message when the list is empty.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.IMiscScreenSummaryListListener;
import com.ei.hcp.client.sendout.core.model.ISecurityLevelListener;
import com.ei.hcp.client.sendout.core.model.MiscScreenSummaryList;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.services.screen.misc.Screen;

import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * View to show Misc Screens
 *
 */
public class MiscScreenSummaryView extends ViewPart implements IMiscScreenSummaryListListener,
														 ISelectionChangedListener,
														 ISecurityLevelListener {

	/**
	 * Identifier by which the workbench refers to this view.
	 */
	public static final String ID = "com.ei.hcp.client.sendout.ui.views.misc";

	private TableViewer tableViewer;
	private IStructuredSelection selection;

	/**
	 * Enabled by selectionChanged only while the selection is exactly one Screen.
	 */
	private Action editMiscScreenAction;

	public MiscScreenSummaryView() {
		final String partName = "MiscScreens";
		setPartName(partName);
		setTitleToolTip("TODO");
	}

	public void createPartControl(Composite parent) {

		Table table = new Table(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);

		TableLayout tableLayout = new TableLayout();
		// The first column has a fixed pixel width, taken from the render data's view image width,
		// and cannot be resized; the second has weight 90 and is the only weighted column, so it
		// takes all the remaining width.
		tableLayout.addColumnData(new ColumnPixelData(Application.getUIRenderData().getViewImageWidth(), false));
		tableLayout.addColumnData(new ColumnWeightData(90, false));
		table.setLayout(tableLayout);
		table.setHeaderVisible(false);
		table.setLinesVisible(false);

		// Two columns must exist to match the two column data entries added to the layout above.
		new TableColumn(table, SWT.LEFT);
		new TableColumn(table, SWT.LEFT);

		tableViewer = new TableViewer(table);

		// Makes the table's selection visible to other workbench parts through this view's site.
		getSite().setSelectionProvider(tableViewer);

		tableViewer.setContentProvider(new MiscScreenSummaryContentProvider());
		tableViewer.setLabelProvider(new MiscScreenSummaryLabelProvider());
		tableViewer.setSorter(new MiscScreenSummarySorter());
		// The input must be a MiscScreenSummaryList, because the content provider casts it to that
		// type.
		tableViewer.setInput(Application.getMiscScreenSummaryList());
		tableViewer.addSelectionChangedListener(this);

		// Both registrations are undone in dispose, so the shared list and security level stop
		// notifying this view once it is closed.
		Application.getMiscScreenSummaryList().addMiscScreenSummaryListListener(this);
		Application.getSecurityLevel().addSecurityLevelListener(this);

		IMenuManager viewMenu = getViewSite().getActionBars().getMenuManager();
		
		viewMenu.setVisible(true);
    	viewMenu.add(editMiscScreenAction);
		viewMenu.setRemoveAllWhenShown(true);
	}
	
	public void miscScreenChanged(Screen miscScreen) {
		// Do nothing
	}

	public void miscScreenSummaryListChanged() {
		tableViewer.refresh();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Keeps the latest selection; an empty selection, several rows, or the placeholder message
		// row all leave the edit action disabled.
		selection = (IStructuredSelection)event.getSelection();
		if (selection.isEmpty()) {
			editMiscScreenAction.setEnabled(false);
		}
		else if (selection.size() == 1) {
			if (selection.getFirstElement() instanceof Screen) {
				editMiscScreenAction.setEnabled(true);
			}
			else {
				editMiscScreenAction.setEnabled(false);
			}
		}
		else {
			editMiscScreenAction.setEnabled(false);
		}
	}

	public void securityLevelChanged() {
		tableViewer.refresh();
	}

	public void setFocus() {
	}

	public void dispose() {
		Application.getMiscScreenSummaryList().removeMiscScreenSummaryListListener(this);
		Application.getSecurityLevel().removeSecurityLevelListener(this);
		super.dispose();
	}

	private class MiscScreenSummarySorter extends ViewerSorter {
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			// Reports every pair as equal, so no element is ranked before another.
			return 0;
		}
	}

	private class MiscScreenSummaryContentProvider implements IStructuredContentProvider {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object inputElement) {
			// An empty list yields a one-element String array, so the table shows a message row
			// rather than staying blank; otherwise the Screen objects themselves become the rows.
			Collection<Screen> miscScreenSummaryList = ((MiscScreenSummaryList)inputElement).getMiscScreenList();
			if (miscScreenSummaryList.isEmpty()) {
				return new String[] { "No misc screens have been loaded." };
			}
			else {
				return miscScreenSummaryList.toArray();				
			}
		}
	}
}
