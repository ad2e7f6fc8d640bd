package com.ei.hcp.client.sendout.ui.editors.generic;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Provides the choices of a combo: an enum's values(), a list, or a map's values().
 * JFace's ArrayContentProvider does the work: an array or any Collection gives its elements,
 * anything else (null included) gives none.
 */
public class ComboBoxListContentProvider extends ArrayContentProvider {
}
