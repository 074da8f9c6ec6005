package com.tormetra.android.common.gui;

/**
 * Receives the phone number once the prompt has accepted it.
 */
public interface PromptPhonenumberDialogListener {

    void onPhonenumberOK(String phonenumber);
}
