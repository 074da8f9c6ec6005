/*
 * Shows a modal Material dialog that asks for a customer and a licence number in two stacked text
 * fields. OK passes both values to the listener's onOK after trimming surrounding whitespace, and
 * Abort calls onCancel. The dialog cannot be dismissed any other way, so each shown dialog ends in
 * one of those two callbacks.
 */
package com.tormetra.android.licence.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tormetra.android.core.wibase.R;

public final class Dialog {

    /**
     * The synchronized lock covers only building and showing the dialog; show() returns without
     * waiting for a click, so overlapping calls can still put two dialogs on screen.
     */
    public synchronized static void promptLicence(Context context, PromptLicenceListener listener) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(context.getString(R.string.licence_enter_title));
        builder.setMessage(context.getString(R.string.licence_enter_message));
        // With cancel disabled, the back key and taps outside do not close the dialog, so the
        // listener is never left without a callback.
        builder.setCancelable(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText customerInput = new EditText(context);
        customerInput.setHint(context.getString(R.string.licence_enter_customer_hint));
        layout.addView(customerInput);
        final EditText numberInput = new EditText(context);
        numberInput.setHint(context.getString(R.string.licence_enter_number_hint));
        layout.addView(numberInput);
        builder.setView(layout);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Empty fields arrive as empty strings and are passed on unchecked; the listener
                // must validate them.
                String customer = customerInput.getText().toString();
                String number = numberInput.getText().toString();
                // Trimming removes only the ends, e.g. " ACME 01 " becomes "ACME 01".
                if (customer != null) customer = customer.trim();
                if (number != null) number = number.trim();

                listener.onOK(customer, number);
            }
        });
        builder.setNegativeButton(context.getString(R.string.abort), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                listener.onCancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
