package com.tormetra.android.licence.gui;

/**
 * Receives the outcome of the licence prompt: the trimmed customer and licence number, or the
 * abort.
 */
public interface PromptLicenceListener {

    void onOK(String customer, String licence);

    void onCancel();
}
