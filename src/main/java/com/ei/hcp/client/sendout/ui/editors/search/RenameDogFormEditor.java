/*
 * Hosts the rename-dog form as an Eclipse editor. The workbench calls init first, which stores the
 * site and names the part; createPartControl then builds the form control from that stored site.
 * dispose unregisters that control from the application's competitor form cache before the
 * standard part disposal. Nothing is ever saved, so the editor always reports itself clean and
 * refuses Save As.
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
 * EditorPart implementation containing the  rename competitor view for searching
 * on a dog and then perform a rename of a dog
 */

public class RenameDogFormEditor extends EditorPart
{
	/**
	 * Kept from init because createPartControl, which runs later, needs it for the control.
	 */
	private IEditorSite editorSite;
	private RenameDogFormControl control;
	
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.renameDog";
	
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
        setPartName("Rename Dog");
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
		control = new RenameDogFormControl(editorSite, this, parent);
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
		// Unregistering stops the cache from notifying a control whose widgets are being disposed.
		Application.getCompetitorFormCache().removeCompetitorFormCacheListener(control);
		super.dispose();
	}
}
