/*
 * Holds the current user role, starting at Role.NONE, and notifies registered listeners on the SWT
 * UI thread whenever the role is set.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.services.Role;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Display;

public class SecurityLevel {


	private ListenerList listeners;
	private Role role = Role.NONE;
	
	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
		// Display.getCurrent() returns null off the UI thread, so setRole needs to run on it.
		// Listeners are told even when the role did not change.
		fireSecurityLevelChanged( Display.getCurrent() );
	}

    public void fireSecurityLevelChanged(Display display) {
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, not when the change is fired, so
                // listeners removed in between are skipped.
                if (listeners == null)
                    return;
                Object[] rls = listeners.getListeners();
                for (int i = 0; i < rls.length; i++) {
                    ((ISecurityLevelListener) rls[i]).securityLevelChanged();
                }
            }
        });
    }
    public void addSecurityLevelListener(ISecurityLevelListener listener) {
        if (listeners == null)
            listeners = new ListenerList();
        listeners.add(listener);
    }

    public void removeSecurityLevelListener(ISecurityLevelListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty())
                listeners = null;
        }
    }


}
