/*
 * Extends the confirm dialogs so their titles show the version recorded in the update database.
 * The lifecycle status is read afresh each time a title is built, and messages and dialog
 * behaviour stay as in SimpleConfirmStrategy.
 */
package com.tormetra.android.update.strategy.impl;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.DatabaseController;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;

public class DbConfirmStrategy extends SimpleConfirmStrategy {

    private WiSQLiteOpenHelper sqlHelper;

    public DbConfirmStrategy(WiSQLiteOpenHelper sqlHelper, boolean showPreRetrieveDialog, boolean showPreInstallDialog) {
        super(showPreRetrieveDialog, showPreInstallDialog);
        this.sqlHelper = sqlHelper;
    }

    @Override
    protected String getPreInstallDialogTitle(Context context) {
        // The status read must not be null, as its version is accessed without a check.
        UpdateLifecyleStatus updateLifecyleStatus = DatabaseController.getUpdatelifecycleStatus(sqlHelper);
        String title = super.getPreInstallDialogTitle(context);
        // Example: base title "Update" and stored version "2.1" give "Update (2.1)"; a null or
        // empty version leaves the base title unchanged.
        if(updateLifecyleStatus.getNewVersion() != null && !updateLifecyleStatus.getNewVersion().isEmpty()) {
            title += " (" + updateLifecyleStatus.getNewVersion() + ")";
        }
        return title;
    }

    @Override
    protected String getPreRetrieveDialogTitle(Context context) {
        UpdateLifecyleStatus updateLifecyleStatus = DatabaseController.getUpdatelifecycleStatus(sqlHelper);
        String title = super.getPreRetrieveDialogTitle(context);
        if(updateLifecyleStatus.getNewVersion() != null && !updateLifecyleStatus.getNewVersion().isEmpty()) {
            title += " (" + updateLifecyleStatus.getNewVersion() + ")";
        }
        return title;
    }
}
