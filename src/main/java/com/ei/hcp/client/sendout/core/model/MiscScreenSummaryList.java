/*
 * Holds misc screens keyed by a Long id, returned as a collection of values. It also keeps a
 * service proxy reference and a list of IMiscScreenSummaryListListener registrations that is
 * created lazily.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.services.screen.misc.Screen;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiscScreenSummaryList {
	private static final Logger log = LoggerFactory.getLogger(MiscScreenSummaryList.class);
	private ListenerList listeners;
	
	private Map<Long, Screen> miscScreenMap = new HashMap<Long, Screen>(0);
	private ServiceProxy serviceProxy;
	
	public Collection<Screen> getMiscScreenList() {
		// values() is a live view backed by the map, so later map changes show through, and
		// removing from the view removes map entries.
		return miscScreenMap.values();
	}
	
	public void refreshMiscScreenSummaryList() {
		log.info("Loading misc screen list");
	}
	
	public void addMiscScreenSummaryListListener(IMiscScreenSummaryListListener listener) {
		// Created on first add. Removal sets it back to null once it is empty, so a later add
		// starts a fresh list.
		if (listeners == null) {
			listeners = new ListenerList();
		}
		
		listeners.add(listener);
	}
	
	public void removeMiscScreenSummaryListListener(IMiscScreenSummaryListListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				listeners = null;
			}
		}
	}
	
	public void setServiceProxy(ServiceProxy serviceProxy) {
		this.serviceProxy = serviceProxy;
	}

}
