/*
 * Labels viewer elements with an ExoticsType's description, and any other element, including null,
 * with an empty string.
 */
package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.ExoticsType;

import org.eclipse.jface.viewers.LabelProvider;

public class ExoticsLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {

    	if (element instanceof ExoticsType) {
    		return ((ExoticsType) element).getDescription();
    	}

    	return "";
    }
}
