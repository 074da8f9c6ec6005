package com.tormetra.android.common.gui;

/**
 * Receives the label chosen in a single-choice dialog.
 */
public interface SingleChoiceDialogListener {

    void onChoice(CharSequence choice);
}
