/*
 * Asks the user, through optional yes/no dialogs, whether to download an update and whether to
 * install it. Each confirm method shows a dialog when its flag is set and reports the answer as a
 * ConfirmResult, or confirms at once when the flag is off. Titles and messages come from protected
 * getters that prefer values set through the setters and fall back to string resources. Subclasses
 * such as DbConfirmStrategy can therefore change the texts by overriding those getters.
 */
package com.tormetra.android.update.strategy.impl;

import android.content.Context;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.core.R;
import com.tormetra.android.update.strategy.ConfirmStrategy;
import com.tormetra.android.update.strategy.listener.ConfirmListener;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.android.update.strategy.result.ConfirmResult;
import com.tormetra.android.update.strategy.result.RetrieveResult;

public class SimpleConfirmStrategy implements ConfirmStrategy {

    /**
     * Fixed at construction; with false, the matching confirmation succeeds without any dialog.
     */
    private boolean showPreRetrieveDialog;
    private boolean showPreInstallDialog;
    private String preRetrieveDialogTitle;
    private String preRetrieveDialogMessage;
    private String preInstallDialogTitle;
    private String preInstallDialogMessage;

    public SimpleConfirmStrategy(boolean showPreRetrieveDialog, boolean showPreInstallDialog) {
        this.showPreRetrieveDialog = showPreRetrieveDialog;
        this.showPreInstallDialog = showPreInstallDialog;
    }

    @Override
    public void confirmPreRetrieve(Context context, CheckResult checkResult, ConfirmListener listener) {
        // Skipping the dialog calls the listener before this method returns, while the dialog path
        // reports later from its button callbacks.
        if(showPreRetrieveDialog) {
            String title = getPreRetrieveDialogTitle(context);
            String message = getPreRetrieveDialogMessage(context);

            // Yes maps to a positive and No to a negative ConfirmResult.
            Dialog.yesNo(context, title, message, new YesNoDialogListener() {
                @Override
                public void onYes() {
                    listener.onConfirmDone(new ConfirmResult(true));
                }

                @Override
                public void onNo() {
                    listener.onConfirmDone(new ConfirmResult(false));
                }
            });
        } else {
            listener.onConfirmDone(new ConfirmResult(true));
        }
    }

    @Override
    public void confirmPreInstall(Context context, RetrieveResult retrieveResult, ConfirmListener listener) {
        // Same flow as confirmPreRetrieve, using the install flag and the install texts.
        if(showPreInstallDialog) {
            String title = getPreInstallDialogTitle(context);
            String message = getPreInstallDialogMessage(context);

            Dialog.yesNo(context, title, message, new YesNoDialogListener() {
                @Override
                public void onYes() {
                    listener.onConfirmDone(new ConfirmResult(true));
                }

                @Override
                public void onNo() {
                    listener.onConfirmDone(new ConfirmResult(false));
                }
            });
        } else {
            listener.onConfirmDone(new ConfirmResult(true));
        }
    }

    protected String getPreRetrieveDialogTitle(Context context) {
        // An empty string counts as unset, so setting "" restores the resource default.
        if(preRetrieveDialogTitle != null && !preRetrieveDialogTitle.isEmpty()){
            return preRetrieveDialogTitle;
        }
        return context.getString(R.string.update_preretrieve_title);
    }

    public void setPreRetrieveDialogTitle(String preRetrieveDialogTitle) {
        this.preRetrieveDialogTitle = preRetrieveDialogTitle;
    }

    protected String getPreRetrieveDialogMessage(Context context) {
        if(preRetrieveDialogMessage != null && !preRetrieveDialogMessage.isEmpty()){
            return preRetrieveDialogMessage;
        }
        return context.getString(R.string.update_preretrieve_message);
    }

    public void setPreRetrieveDialogMessage(String preRetrieveDialogMessage) {
        this.preRetrieveDialogMessage = preRetrieveDialogMessage;
    }

    /**
     * Overridden in DbConfirmStrategy, which appends the stored version to the value returned
     * here.
     */
    protected String getPreInstallDialogTitle(Context context) {
        if(preInstallDialogTitle != null && !preInstallDialogTitle.isEmpty()){
            return preInstallDialogTitle;
        }
        return context.getString(R.string.update_preinstall_title);
    }

    public void setPreInstallDialogTitle(String preInstallDialogTitle) {
        this.preInstallDialogTitle = preInstallDialogTitle;
    }

    protected String getPreInstallDialogMessage(Context context) {
        if(preInstallDialogMessage != null && !preInstallDialogMessage.isEmpty()){
            return preInstallDialogMessage;
        }
        return context.getString(R.string.update_preinstall_message);
    }

    public void setPreInstallDialogMessage(String preInstallDialogMessage) {
        this.preInstallDialogMessage = preInstallDialogMessage;
    }
}
