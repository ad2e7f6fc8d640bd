/*
 * Sends one exotic meeting to a screen channel through a remote service, under the workbench busy
 * cursor and progress display. performTask passes the sendout and channel held by the base handler
 * to an inner IRunnableWithProgress. That runnable makes a single service call with the logged-on
 * user's name and turns a null or false result into an InvocationTargetException. performTask
 * unwraps that exception, logs it and shows its message in an error dialog, while an interruption
 * is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoticsSendoutHandler extends SendoutHandler<ExoticMeetingOpportunityDTO> {
    private static Logger _log = LoggerFactory.getLogger(ExoticsSendoutHandler.class);
    private static final boolean ALLOW_OLD_SEND = false;

    public ExoticsSendoutHandler(ExoticMeetingOpportunityDTO sendout, SendoutChannel channel) {
        super(sendout, channel);
    }

    @Override
    public void performTask() {
        // busyCursorWhile blocks this thread until ExoticSender.run has finished, so the catch
        // blocks below see every failure that run reports.
        try {
            PlatformUI.getWorkbench()
                    .getProgressService()
                    .busyCursorWhile(new ExoticSender(getSendout(), super.getSendoutChannel()));
        } catch (InterruptedException e) {
            _log.warn(e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // The target is the Throwable built in run, so its message is either the service's own
            // text or the fixed "No result returned from service".
            _log.error(e.getTargetException().getMessage());
            ErrorDisplay.show(e.getTargetException().getMessage(), "Exotic Sendout");
        }
    }

    private class ExoticSender implements IRunnableWithProgress {

        private SendoutChannel _channel;
        private ExoticMeetingOpportunityDTO _exotic;

        public ExoticSender(ExoticMeetingOpportunityDTO exotic, SendoutChannel channel) {
            _exotic = exotic;
            _channel = channel;
        }

        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            // The task has two units: one is reported at once and the second only after the
            // service accepts the sendout, so a failed send never completes the bar.
            monitor.beginTask(_channel.getControllerKey() + " Exotic Meeting " + _exotic.getName(), 2);
            monitor.worked(1);

            _log.debug("Sending exotic meeting to screen via satellite");
            monitor.subTask("Creating screen sendout for " + _exotic.getName());
            UserDTO user = Application.getUser().getLoggedOnUserDto();

            _log.debug("Sending exotic meeting to screen via internet");

            // The channel is passed by its enum name(), not by the controller key used in the task
            // title.
            BooleanResultWithMessage result = Application.getServiceProxy().getExoticsSendoutService()
                    .sendExoticToScreen(_exotic.getId(), _channel.name(), user.getUsername());
            if (result == null) {
                _log.error("No result received from sports sendout service");
                throw new InvocationTargetException(new Throwable("No result returned from service"));
            }

            // A false result carries the service's explanation, which becomes the error dialog
            // text in performTask.
            if (!result.isResultTrue()) {
                _log.debug("Problem sending to test {}", result.getMessage());
                throw new InvocationTargetException(new Throwable(result.getMessage()));
            }

            monitor.worked(1);
            monitor.done();
        }

    }

}
