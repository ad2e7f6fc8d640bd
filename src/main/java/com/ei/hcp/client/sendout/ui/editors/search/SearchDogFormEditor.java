/*
 * Hosts the dog search form as an Eclipse editor. createPartControl builds SearchDogFormControl,
 * whose constructor switches the wrapper to dog mode, clears the competitor cache and registers
 * itself as a cache listener. dispose removes that listener before the standard disposal, so a
 * closed form stops receiving competitorAddedToCache calls.
 */
package com.ei.hcp.client.sendout.ui.editors.search;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * EditorPart implementation containing the multiple search competitor view for specifig dogs
 */

public class SearchDogFormEditor extends EditorPart
{
	/**
	 * Stored by init so createPartControl, called afterwards, can pass it on.
	 */
	private IEditorSite editorSite;
	private SearchDogFormControl control;
	
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.searchDog";
	
	@Override
	public void doSave(IProgressMonitor monitor)
	{
	}

	@Override
	public void doSaveAs()
	{
	}

	@Override
    public void init (IEditorSite site, IEditorInput input) throws PartInitException
    {
        this.editorSite = site;
        setSite (site);
        setInput (input);
        setPartName("Search Dog");
    }

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	@Override
	public void createPartControl(Composite parent)
	{
		control = new SearchDogFormControl(editorSite, this, parent);
	}

	@Override
	public void setFocus()
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose()
	{
		// Must run before super.dispose so no cache notification reaches disposed widgets.
		Application.getCompetitorFormCache().removeCompetitorFormCacheListener(control);
		super.dispose();
	}
}
