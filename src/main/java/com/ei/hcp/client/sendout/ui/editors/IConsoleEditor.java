package com.ei.hcp.client.sendout.ui.editors;

/**
 * An editor whose dirty state can be set from outside.
 */
public interface IConsoleEditor {
    /**
     * Implementations are expected to notify listeners so the dirty marker updates.
     */
    public void setIsDirty(boolean dirty);
}
