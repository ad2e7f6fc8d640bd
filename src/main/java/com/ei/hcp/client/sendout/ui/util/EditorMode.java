/*
 * Three editor modes, each with a display label; a mode is passed into editor inputs such as the
 * exotics meeting input.
 */
package com.ei.hcp.client.sendout.ui.util;

public enum EditorMode {

    ADD("Add"), EDIT("Edit"), VIEW("View");

    private String _description;

    EditorMode(String description) {
        _description = description;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return _description;
    }
}
