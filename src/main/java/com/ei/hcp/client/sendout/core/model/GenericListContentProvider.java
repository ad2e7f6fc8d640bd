package com.ei.hcp.client.sendout.core.model;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Provides the elements of a list, such as venues, harness meetings, races or competitors.
 * JFace's ArrayContentProvider does the work: an array or any Collection gives its elements,
 * anything else (null included) gives none.
 */
public class GenericListContentProvider extends ArrayContentProvider {
}
