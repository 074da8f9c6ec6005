package com.tormetra.android.common.gui;

/**
 * Receives the picker's value when the number dialog is confirmed or aborted.
 */
public interface NumberPickerDialogListener {

    void onOk(int value);

    void onAbort(int value);
}
