/*
 * Checks a Text widget on every change against a regex given at construction. The background turns
 * red when non-empty text fails the whole-string match and white otherwise. Subclasses supply the
 * pattern. Input is never blocked, only recoloured.
 */
package com.ei.hcp.client.sendout.ui.util;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Text field modify listener that will modify the text fields BG colour to red when text is invalid
 * 
 */
public class TextFieldModifyListener implements ModifyListener {

    private String REGEX;

    public TextFieldModifyListener(String regexValidator) {
        REGEX = regexValidator;
    }

    public void modifyText(ModifyEvent e) {

        // Events from other widget types are ignored, so only Text controls are recoloured.
        if (e.getSource() instanceof Text) {
            Text text = (Text)e.getSource();

            String userText = text.getText();

            // Empty text counts as valid and is shown white, so a cleared field does not stay red.
            if (EditorHelper.validateText(text)) {
                if (!userText.matches(REGEX)) {
                    Application.getUIRenderData();
                    text.setBackground(UIRenderingData.getRedColour());
                } else {
                    Application.getUIRenderData();
                    text.setBackground(UIRenderingData.getWhiteColour());
                }
            } else {
                Application.getUIRenderData();
                text.setBackground(UIRenderingData.getWhiteColour());
            }
        }
    }
}
