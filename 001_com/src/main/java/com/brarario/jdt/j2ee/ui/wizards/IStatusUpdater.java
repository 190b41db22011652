package com.brarario.jdt.j2ee.ui.wizards;

/**
 * A thin interface through which wizard pages report field changes.
 */
public interface IStatusUpdater {
    /**
     * The wizard page should determine an interested status and 
     * perform the appropriate update (buttons enabled, etc.)
     */
    public void handleFieldChanged(String fieldName);
}
