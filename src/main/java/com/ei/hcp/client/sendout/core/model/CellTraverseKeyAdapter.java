package com.ei.hcp.client.sendout.core.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * CellTraverseKeyAdapter is a KeyAdapter that traverses to the next cell when 'Enter' or the down arrow
 * is pressed, and to the previous cell when the up arrow is pressed.
 * 
 */
public class CellTraverseKeyAdapter extends KeyAdapter
{
	private Control cell = null;
	
	public CellTraverseKeyAdapter(Control cell) {
		this.cell = cell;
	}
	
	@Override
	public void keyPressed(KeyEvent e) 
	{
		//	13 is enter and 16777218 is the down arrow key
		if((e.character == 13) || (e.keyCode == 16777218))
		{
			cell.traverse(SWT.TRAVERSE_TAB_NEXT);	
		}
		// 16777217 is the up arrow key: traverse to previous cell
		if(e.keyCode == 16777217)
		{
			// Up arrow moves focus to the previous cell.
			cell.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
		}
	}
}
