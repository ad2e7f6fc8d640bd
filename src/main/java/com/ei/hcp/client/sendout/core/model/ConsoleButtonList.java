/*
 * Loads the console buttons from the access control service on the first getConsoleButtons call
 * and keeps them for later calls; setServiceProxy must be called before that first call.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.remoting.dto.ConsoleButtonDTO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Defines the console buttons
 */
public class ConsoleButtonList {

    private static final Logger log = LoggerFactory.getLogger(ConsoleButtonList.class);

    private ServiceProxy serviceProxy;
    private List<ConsoleButton> consoleButtons;

    public ConsoleButtonList() {
    }

    public List<ConsoleButton> getConsoleButtons() {
        // The list is assigned only after every button is built, so an exception leaves the field
        // null and the next call retries the load.
        if (consoleButtons == null) {
            List<ConsoleButton> loaded = new ArrayList<ConsoleButton>();
            for (ConsoleButtonDTO consoleButtonDTO : serviceProxy.getAccessControlService().getAllConsoleButtons()) {
                loaded.add(new ConsoleButton(consoleButtonDTO));
            }
            consoleButtons = loaded;
        }
        return consoleButtons;
    }

    public void setServiceProxy(ServiceProxy serviceProxy) {
        this.serviceProxy = serviceProxy;
    }
}
