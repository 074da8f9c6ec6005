package com.tormetra.android.common.gui;

/**
 * Receives the locale code chosen in the language dialog.
 */
public interface LocaleChoiceDialogListener {

    void onChoice(String locale);
}
