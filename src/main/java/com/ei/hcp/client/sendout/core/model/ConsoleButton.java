/*
 * Wraps a console button description received from the server and, once at construction, builds
 * SWT images for its four visual states from image paths inside the sendout plugin bundle. Each
 * state is resolved on its own: a missing path or an unresolvable descriptor only logs a warning
 * and leaves that image null, so callers of the image getters must handle null. The remaining
 * getters pass through to the DTO.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.AccessRight;
import com.ei.hcp.remoting.dto.ConsoleButtonDTO;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Define a ConsoleButton.
 */

public class ConsoleButton {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Source of the code, action, tooltip, sort order and access rights; the object keeps no other
     * copy of them.
     */
    private ConsoleButtonDTO consoleButtonDTO;
    private Image imageNormal;
    private Image imageDisabled;
    private Image imageOver;
    private Image imageDown;

    /**
     * The DTO must be non-null, since it is dereferenced straight away. Images are resolved in the
     * order disabled, down, normal, over, and a failure in one state does not stop the others.
     */
    public ConsoleButton(ConsoleButtonDTO consoleButtonDTO) {
        this.consoleButtonDTO = consoleButtonDTO;

        if (consoleButtonDTO.getImagePathDisabled() != null) {
            log.trace("Looking for the 'disabled' image for console button [{}] at [{}].", consoleButtonDTO.getCode(), consoleButtonDTO.getImagePathDisabled());
            // The path is resolved relative to the named bundle; a null descriptor means the
            // bundle or the resource could not be found.
            ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", consoleButtonDTO.getImagePathDisabled());
            if (imageDescriptor != null) {
                // createImage allocates a new native SWT image each time, so every ConsoleButton
                // built holds its own four images.
                imageDisabled = imageDescriptor.createImage();
            }
            else {
                log.warn("The 'disabled' image descriptor console button [{}] is null.", consoleButtonDTO.getCode());
            }
        }
        else {
            log.warn("The 'disabled' image path for console button [{}] is null.", consoleButtonDTO.getCode());
        }

        if (consoleButtonDTO.getImagePathDown() != null) {
            log.trace("Looking for the 'down' image for console button [{}] at [{}].", consoleButtonDTO.getCode(), consoleButtonDTO.getImagePathDown());
            ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", consoleButtonDTO.getImagePathDown());
            if (imageDescriptor != null) {
                imageDown = imageDescriptor.createImage();
            }
            else {
                log.warn("The 'down' image descriptor console button [{}] is null.", consoleButtonDTO.getCode());
            }
        }
        else {
            log.warn("The 'down' image path for console button [{}] is null.", consoleButtonDTO.getCode());
        }

        if (consoleButtonDTO.getImagePathNormal() != null) {
            log.trace("Looking for the 'normal' image for console button [{}] at [{}].", consoleButtonDTO.getCode(), consoleButtonDTO.getImagePathNormal());
            ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", consoleButtonDTO.getImagePathNormal());
            if (imageDescriptor != null) {
                imageNormal = imageDescriptor.createImage();
            }
            else {
                log.warn("The 'normal' image descriptor console button [{}] is null.", consoleButtonDTO.getCode());
            }
        }
        else {
            log.warn("The 'normal' image path for console button [{}] is null.", consoleButtonDTO.getCode());
        }

        if (consoleButtonDTO.getImagePathOver() != null) {
            log.trace("Looking for the 'over' image for console button [{}] at [{}].", consoleButtonDTO.getCode(), consoleButtonDTO.getImagePathOver());
            ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", consoleButtonDTO.getImagePathOver());
            if (imageDescriptor != null) {
                imageOver = imageDescriptor.createImage();
            }
            else {
                log.warn("The 'over' image descriptor console button [{}] is null.", consoleButtonDTO.getCode());
            }
        }
        else {
            log.warn("The 'over' image path for console button [{}] is null.", consoleButtonDTO.getCode());
        }
    }

    public Integer getSortOrder() {
        return consoleButtonDTO.getSortOrder();
    }

    public String getAction() {
        return consoleButtonDTO.getAction();
    }

    public Image getImageNormal() {
        return imageNormal;
    }

    public Image getImageDisabled() {
        return imageDisabled;
    }

    public Image getImageOver() {
        return imageOver;
    }

    public Image getImageDown() {
        return imageDown;
    }

    /**
     * These rights come unchanged from the server DTO; this class does no access check with them.
     */
    public List<AccessRight> getAllowedAccessRights() {
        return consoleButtonDTO.getAllowedAccessRights();
    }
    
    public String getCode() {
        return consoleButtonDTO.getCode();
    }

    public String getTooltip() {
        return consoleButtonDTO.getTooltip();
    }
}
