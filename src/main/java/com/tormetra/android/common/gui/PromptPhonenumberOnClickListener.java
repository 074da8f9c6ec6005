/*
 * Click handler for the phone-number prompt's OK button. It checks the EditText, and on success
 * passes the text to the listener and dismisses the dialog. On failure it sets errorMessage on the
 * field and leaves the dialog open.
 */
package com.tormetra.android.common.gui;

import android.view.View;
import android.widget.EditText;

public class PromptPhonenumberOnClickListener implements View.OnClickListener {

    private static final int PHONENUMBER_MIN_LENGTH = 13;
    private static final int PHONENUMBER_MAX_LENGTH = 20;


    private final android.app.Dialog dialog;
    private final EditText input;
    private final String errorMessage;
    private final PromptPhonenumberDialogListener listener;

    public PromptPhonenumberOnClickListener(android.app.Dialog dialog, EditText input, String errorMessage, PromptPhonenumberDialogListener listener) {
        this.dialog = dialog;
        this.input = input;
        this.errorMessage = errorMessage;
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        boolean isValid = validate(input);

        if(isValid) {

            listener.onPhonenumberOK(input.getText().toString());
            dialog.dismiss();
        } else {
            input.setError(errorMessage);
        }
    }

    /**
     * Valid text is accepted by Long.parseLong and has a length of 13 to 20 inclusive. For
     * example, a 14-digit entry passes, while a 12-digit one fails.
     */
    public boolean validate(EditText input) {
        String text = input.getText().toString();
        if(text != null && !text.isEmpty()) {
            try {
                Long.parseLong(text);
                int l = text.length();
                if(l >= PHONENUMBER_MIN_LENGTH && l <= PHONENUMBER_MAX_LENGTH) {
                    return true;
                }
            } catch(NumberFormatException e) {
                // not numeric, treated as invalid
            }
        }
        return false;
    }
}
