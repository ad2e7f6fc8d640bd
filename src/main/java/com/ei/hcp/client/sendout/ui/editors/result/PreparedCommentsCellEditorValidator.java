/*
 * Checks a space-separated string of prepared comment codes against the prepared comments known to
 * the application's render data. Each code is looked up in turn; the first that is unknown, or
 * whose start-comment flag conflicts with the validator's context, is logged, shown in a warning
 * box and returned as the error message. A null return means the whole entry is valid. The context
 * is fixed when the validator is built and defaults to ALL, which skips both start-comment checks.
 */
package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.services.IPreparedComment;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Result analysis editor uses only Prepared Comments that exist on the master file in this column
 * 
 */
public class PreparedCommentsCellEditorValidator implements ICellEditorValidator {

    /**
     * The Logger instance
     */
    private static final Logger log = LoggerFactory.getLogger(PreparedCommentsCellEditorValidator.class);

    /**
     * START_ONLY accepts only start comments, ALL_EXCEPT_START rejects start comments, and ALL
     * accepts either kind.
     */
    public enum PreparedCommentContext {
        START_ONLY, ALL_EXCEPT_START, ALL
    }

    private PreparedCommentContext context;

    public PreparedCommentsCellEditorValidator() {
        super();
        context = PreparedCommentContext.ALL;
    }

    /**
     * Create a validator for the specified context. This can be used to warn of comments that are only allowed for start
     * comments
     * 
     * @param context
     */
    public PreparedCommentsCellEditorValidator(final PreparedCommentContext context) {
        super();
        this.context = context;
    }

    @Override
    public String isValid(Object value) {

        // Null or an empty String counts as valid, so clearing the cell is allowed.
        if (value == null || value.equals("")) {
            return null;
        }

        // Codes are upper-cased before lookup, so "abc" is checked as "ABC".
        final String enteredValue = value.toString().toUpperCase();

        // Splitting on a single space means "A  B" gives the tokens "A", "" and "B", and the empty
        // token is looked up as well.
        for (String code : enteredValue.split(" ")) {
            final IPreparedComment comment = Application.getRenderData().getPreparedCommentForCode(code);
            if (comment == null) {
                final String msg = code + " was not recognised as a valid comment code";
                log.info(msg);
                showErrorMessage(msg);
                return msg;
            }
            if (context == PreparedCommentContext.START_ONLY && !comment.isStartComment()) {
                final String msg = code + " is not allowed for start comments";
                log.info(msg);
                showErrorMessage(msg);
                return msg;
            }
            if (context == PreparedCommentContext.ALL_EXCEPT_START && comment.isStartComment()) {
                final String msg = code + " is only allowed in start comments";
                log.info(msg);
                showErrorMessage(msg);
                return msg;
            }
        }

        return null;
    }

    private void showErrorMessage(final String message) {
        // The box opens modally on the application shell, so validation waits until the user
        // dismisses it.
        final MessageBox errorMsg = new MessageBox(Application.getShell(), SWT.ICON_WARNING | SWT.OK);
        errorMsg.setText("Invalid Comments");
        errorMsg.setMessage(message);
        errorMsg.open();
    }
}
