package com.ei.hcp.client.sendout.ui.editors.search;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Provides the competitors a dog search found; the input is null before a search.
 * JFace's ArrayContentProvider does the work: an array or any Collection gives its elements,
 * anything else (null included) gives none.
 */
public class SearchDogFormContentProvider extends ArrayContentProvider {
}
