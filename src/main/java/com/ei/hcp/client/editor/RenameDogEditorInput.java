package com.ei.hcp.client.editor;

/**
 * Input for the rename dog editor: the search dog input under its own name, equal only to other
 * rename inputs, so the two editors never reuse each other.
 */
public class RenameDogEditorInput extends SearchDogEditorInput
{
	/**
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	@Override
	public String getName()
	{
		// Equality goes by class, so a rename input never matches a search input.
		return "Rename Dog";
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		return "Rename a dog";
	}
}
