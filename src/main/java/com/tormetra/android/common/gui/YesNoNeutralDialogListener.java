package com.tormetra.android.common.gui;

/**
 * Receives the answer of a dialog with yes, no and a neutral third button.
 */
public interface YesNoNeutralDialogListener {

    void onYes();

    void onNo();

    void onNeutral();
}
