package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.TreeViewNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Adapts the <code>Tree</code> model for the purpose of being used in a <code>TreeViewer</code>.
 */
public class TreeViewContentProvider implements ITreeContentProvider {

    // Invoked by the Viewer to ask for the children of the given element
    public Object[] getChildren(Object parentElement) {
    	
        if (parentElement instanceof TreeViewNode) {
        	TreeViewNode parent = (TreeViewNode) parentElement;
        	
            // The children collection is copied to an array on every call, including from
            // hasChildren.
            return parent.getChildren().toArray();
        }
        
		// Non-node elements get null rather than an empty array.
		return null;
    }

    public Object getParent(Object element) {
        if (element instanceof TreeViewNode) {
            return ((TreeViewNode) element).getParent();
        }
        
        return null;
    }

    public boolean hasChildren(Object element) {
        if (element instanceof TreeViewNode) {
            // Only TreeViewNode elements are asked for children, so the null returned for other
            // types is never dereferenced here.
            if (getChildren(element).length > 0) {
                return true;
            }
        }
        
        return false;
    }

    public Object[] getElements(Object inputElement) {
        // The viewer input is treated as the root node, and its children are the top-level
        // elements.
        return getChildren(inputElement);
    }

    public void dispose() { 
    	// intentionally blank 
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { 
    	// intentionally blank 
    }
}
