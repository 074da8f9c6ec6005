package com.tormetra.android.common.gui;

/**
 * Receives the answer of a yes/no dialog.
 */
public interface YesNoDialogListener {

    void onYes();

    void onNo();
}
