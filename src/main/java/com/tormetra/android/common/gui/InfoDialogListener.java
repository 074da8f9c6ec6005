package com.tormetra.android.common.gui;

/**
 * Called when the single button of an info dialog is pressed.
 */
@FunctionalInterface
public interface InfoDialogListener {

    void onOk();
}
