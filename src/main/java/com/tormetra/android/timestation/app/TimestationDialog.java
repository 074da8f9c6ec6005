/*
 * Shows a themed list dialog with the given title and one row per choice's string form, and passes
 * the tapped object itself back to the listener. The tapped row index is mapped back into the
 * original list, so the string array and the list must stay in the same order. The list view gets
 * its divider and padding after create() and before show().
 */
package com.tormetra.android.timestation.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tormetra.android.common.gui.SingleObjectChoiceDialogListener;
import com.tormetra.android.common.util.CollectionUtils;
import com.tormetra.android.timestation.R;
import com.tormetra.android.view.OnSingleDialogClickListener;

import java.util.List;

public class TimestationDialog {

    /**
     * Because it is synchronized and static, concurrent calls are serialized on the class while
     * the dialog is built; the later choice callback is outside that lock.
     */
    public synchronized static <T> void singleChoice(Context appCompatActivity, final String title, final List<T> choices, final SingleObjectChoiceDialogListener<T> listener) {
        final String[] stringChoices = CollectionUtils.getAsStringArray(choices);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(appCompatActivity, R.style.AlertDialogTheme);
        builder.setTitle(title);
        builder.setItems(stringChoices, new OnSingleDialogClickListener() {
            @Override
            public void onSingleDialogClick(DialogInterface dialog, int which) {
                listener.onChoice(choices.get(which));
            }
        });
        AlertDialog alertDialog = builder.create();

        ListView listView = alertDialog.getListView();
        listView.setDivider(ContextCompat.getDrawable(appCompatActivity, R.drawable.list_divider));
        listView.setDividerHeight(1);
        listView.setPadding(20, 20, 20, 20);
        alertDialog.show();
    }
}
