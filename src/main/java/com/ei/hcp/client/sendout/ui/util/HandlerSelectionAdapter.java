/*
 * Runs a UI handler's task whenever the attached widget is selected, without looking at the
 * event's details.
 */
package com.ei.hcp.client.sendout.ui.util;

import com.ei.hcp.client.command.handler.AbstractUIHandler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class HandlerSelectionAdapter extends SelectionAdapter {

    AbstractUIHandler _handler;

    public HandlerSelectionAdapter(AbstractUIHandler handler) {
        _handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        _handler.performTask();
    }
}
