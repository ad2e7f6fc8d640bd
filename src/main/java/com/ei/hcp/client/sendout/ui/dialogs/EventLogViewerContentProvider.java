package com.ei.hcp.client.sendout.ui.dialogs;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Provides the log events of the event log viewer; the list may be null.
 * JFace's ArrayContentProvider does the work: an array or any Collection gives its elements,
 * anything else (null included) gives none.
 */
public class EventLogViewerContentProvider extends ArrayContentProvider {
}
