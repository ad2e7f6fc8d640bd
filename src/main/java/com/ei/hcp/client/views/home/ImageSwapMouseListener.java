/*
 * Swaps the image of an SWT Label that carries a ConsoleButton as its widget data as the mouse
 * enters, leaves, presses and releases it, and runs the button's command on release. The listener
 * subscribes to the application user at construction and caches whichever User it is told is
 * logged on. Each of the four active handlers checks that user's access rights against the button
 * before touching the label. Release looks up the workbench handler service and executes the
 * button's action, logging each command failure kind separately; hover and double-click do
 * nothing.
 */
package com.ei.hcp.client.views.home;

import com.ei.hcp.client.sendout.core.model.ConsoleButton;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.core.model.listener.ILoggedOnUserListener;
import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageSwapMouseListener implements MouseTrackListener, MouseListener, ILoggedOnUserListener {

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Stays null until loggedOnUserChanged is called; while null, every active handler logs a
     * warning and leaves the label's image as it is.
     */
    private User loggedOnUser = null;

    public ImageSwapMouseListener() {
        // Subscribes so the cached user follows logon changes; without a notification the field
        // stays null and no image ever changes.
        Application.getUser().addLoggedOnUserListener(this);
    }

    @Override
    public void mouseEnter(MouseEvent e) {
        // Any failure inside the swap is printed here instead of being thrown back into the SWT
        // event dispatch.
        try {
            log.trace("Mouse enter event");

            ConsoleButton consoleButtonData = getConsoleButtonDataFromMouseEvent(e);
            if (consoleButtonData != null) {
                // A user with no matching access right gets no hover feedback; only the warning
                // below is logged.
                if(loggedOnUser != null && loggedOnUser.hasAccessRightMatch(consoleButtonData.getAllowedAccessRights())) {
                    if (consoleButtonData != null && consoleButtonData.getImageOver() != null) {
                        log.trace("Setting the image for button [{}] to OVER", consoleButtonData.getCode());
                        // The label is non-null here, because button data is only found when the
                        // event source is a Label.
                        getLabelFromMouseEvent(e).setImage(consoleButtonData.getImageOver());
                    }
                } else {
                    log.warn("No user is logged on or the user has insufficient rights to access the button");
                }
            } else {
                log.warn("Could not process mouse entry event on: {}", e.getSource().getClass().toString());
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void mouseExit(MouseEvent e) {
        log.trace("Mouse exit event");

        // Unlike mouseEnter and mouseUp, there is no try block, so an exception here reaches the
        // caller of this listener.
        ConsoleButton consoleButtonData = getConsoleButtonDataFromMouseEvent(e);
        if (consoleButtonData != null) {
            if(loggedOnUser != null && loggedOnUser.hasAccessRightMatch(consoleButtonData.getAllowedAccessRights())) {
                if (consoleButtonData != null && consoleButtonData.getImageNormal() != null) {
                    log.trace("Setting the image for button [{}] to NORMAL", consoleButtonData.getCode());
                    // Puts back the resting image; this is the only handler that shows the normal
                    // image again.
                    getLabelFromMouseEvent(e).setImage(consoleButtonData.getImageNormal());
                }
            } else {
                log.warn("No user is logged on or the user has insufficient rights to access the button");
            }
        } else {
            log.warn("Could not process mouse entry event on: {}", e.getSource().getClass().toString());
        }
    }

    @Override
    public void mouseHover(MouseEvent e) {
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {

    }

    @Override
    public void mouseDown(MouseEvent e) {
        log.trace("Mouse down event");

        ConsoleButton consoleButtonData = getConsoleButtonDataFromMouseEvent(e);
        if (consoleButtonData != null) {
            if(loggedOnUser != null && loggedOnUser.hasAccessRightMatch(consoleButtonData.getAllowedAccessRights())) {
                if (consoleButtonData != null && consoleButtonData.getImageDown() != null) {
                    log.trace("Setting the image for button [{}] to DOWN", consoleButtonData.getCode());
                    getLabelFromMouseEvent(e).setImage(consoleButtonData.getImageDown());
                } else {
                    // A missing DOWN image is logged as an error, while missing OVER or NORMAL
                    // images are skipped silently.
                    log.error("The image for button [{}] in the DOWN mode is not defined", consoleButtonData.getCode());
                }
            } else {
                log.warn("No user is logged on or the user has insufficient rights to access the button");
            }
        } else {
            log.warn("Could not process mouse entry event on: {}", e.getSource().getClass().toString());
        }
    }

    @Override
    public void mouseUp(MouseEvent e) {
        log.trace("Mouse up event");

        try {

            ConsoleButton consoleButtonData = getConsoleButtonDataFromMouseEvent(e);
            if (consoleButtonData != null) {
                if(loggedOnUser != null && loggedOnUser.hasAccessRightMatch(consoleButtonData.getAllowedAccessRights())) {
                    // Release shows the over image, not the normal one; the normal image only
                    // comes back on mouseExit.
                    if (consoleButtonData != null && consoleButtonData.getImageOver() != null) {
                        log.trace("Setting the image for button [{}] to UP", consoleButtonData.getCode());
                        getLabelFromMouseEvent(e).setImage(consoleButtonData.getImageOver());
                    }
                } else {
                    log.warn("No user is logged on or the user has insufficient rights to access the button");
                    // Returning here keeps the command from running for a user who lacks the
                    // rights or when no user is logged on.
                    return;
                }
            } else {
                log.warn("Could not process mouse entry event on: {}", e.getSource().getClass().toString());
                // Without button data there is no action to run, so the handler stops after the
                // warning.
                return;
            }

            // The command still runs when no over image is defined, since the image check above
            // does not guard this block.
            if (consoleButtonData.getAction() != null) {
                log.trace("Button [{}] has an action of: {}", consoleButtonData.getCode(), consoleButtonData.getAction());

                IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
                try {
                    log.trace("Looking up and executing the command");
                    // The action string is used as the command id, and a null trigger event is
                    // passed.
                    handlerService.executeCommand(consoleButtonData.getAction(), null);
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                    log.error("Command experienced an ExecutionException. Message: {}", e1.getMessage());
                } catch (NotDefinedException e1) {
                    e1.printStackTrace();
                    log.error("Command experienced a NotDefinedException. Message: {}", e1.getMessage());
                } catch (NotEnabledException e1) {
                    e1.printStackTrace();
                    log.error("Command experienced a NotEnabledException. Message: {}", e1.getMessage());
                } catch (NotHandledException e1) {
                    e1.printStackTrace();
                    log.error("Command experienced a NotHandledException. Message: {}", e1.getMessage());
                } catch(Exception e1) {
                    e1.printStackTrace();
                    log.error("Unknown exception experienced. Message: {}", e1.getMessage());
                }
            } else {
                log.error("No action is defined for button [{}].", consoleButtonData.getCode());
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private ConsoleButton getConsoleButtonDataFromMouseEvent(MouseEvent e) {
        // Returns null for any source that is not a Label, or for a Label whose data is not a
        // ConsoleButton; each handler treats null as "not a console button" and only logs.
        if (e.getSource() instanceof Label) {
            Label label = (Label) e.getSource();
            if (label.getData() != null && label.getData() instanceof ConsoleButton) {
                return (ConsoleButton) label.getData();
            }
        }
        return null;
    }

    private Label getLabelFromMouseEvent(MouseEvent e) {
        if (e.getSource() instanceof Label) {
            return (Label) e.getSource();
        }
        // Returns null for non-Label sources; the handlers call this only after button data was
        // found, so the source is then a Label.
        return null;
    }

    @Override
    public void loggedOnUserChanged(User loggedOnUser) {
        // A null argument stands for nobody logged on; the new value is read by the next mouse
        // event.
        this.loggedOnUser = loggedOnUser;
    }
}
