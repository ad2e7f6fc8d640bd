package com.ei.hcp.client.sendout.ui.editors;

/**
 * Implemented by the controls an editor hosts, so the editor can collect their input before
 * acting.
 */
public interface IConsoleEditorControl {
    
    /**
     * This should be used to retrieve user input from components and to apply validation.
     * This method is called by the containing editor to obtain the latest values from this control.
     * 
     * @return true = no validation problems. User can continue. false = errors found. User cannot continue.
     */
    public boolean getAndValidateEditorData();

}
