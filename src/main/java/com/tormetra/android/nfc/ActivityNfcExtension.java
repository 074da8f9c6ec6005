/*
 * NFC helper that an activity drives from its own lifecycle. onCreate builds the adapter, pending
 * intent and filters, and handles an NFC intent that launched the activity. onResume checks NFC
 * state and enables foreground dispatch, onPause disables it, and onNewIntent feeds later NFC
 * intents to processIntent, which passes the tag's non-empty id to the INfcListener. onCreate must
 * run before onResume, because init sets the adapter and pending intent used there. A device
 * without an NFC adapter leaves adapter null, which skips both dispatch and the status dialog.
 */
package com.tormetra.android.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.provider.Settings;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

public class ActivityNfcExtension {

    private final static String LOGTAG = ActivityNfcExtension.class.getName();

    private IntentFilter[] intentFilters;

    private PendingIntent pendingIntent;

    private String[][] techLists;

    private NfcAdapter adapter;

    private Activity activity;

    private INfcListener listener;

    /**
     * Private, so every instance is built with an activity and a listener.
     */
    private ActivityNfcExtension() {}

    public ActivityNfcExtension(Activity activity, INfcListener listener) {

        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate() {

        init();

        Intent intent = activity.getIntent();

        // A launching NFC intent is processed only when the listener asks for it. Otherwise the
        // listener may ask for the activity to be finished instead; with a null listener nothing
        // happens.
        if(isNFCIntent(intent) && listener!=null) {

            if(listener.processNfcIntentsOnCreate()) {

                processIntent(activity.getIntent());

            } else if(listener.finishActivityWhenNfcIntentOnCreate() && activity!=null) {

                activity.finish();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        processIntent(intent);
    }

    public void onResume() {

        checkStatus();

        if(adapter!=null) {
            adapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, techLists);
        }
    }

    public void onPause() {
        if(adapter!=null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    private void init() {

        adapter = NfcAdapter.getDefaultAdapter(activity);

        int flags = 0;

        // From API 31 a PendingIntent must declare its mutability, and it has to be mutable so the
        // system can add the tag extras when dispatching.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        }

        // The intent targets the same activity class with SINGLE_TOP, so a running instance
        // receives tags through onNewIntent instead of being restarted.
        pendingIntent = PendingIntent.getActivity(
                activity,
                0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                flags
        );

        IntentFilter ndefIntentFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {

            ndefIntentFilter.addDataType("text/plain");

        } catch (IntentFilter.MalformedMimeTypeException e) {

            throw new RuntimeException("fail", e);
        }

        // Dispatch matches NDEF messages of type text/plain and any tag exposing NfcA.
        intentFilters = new IntentFilter[] {ndefIntentFilter};
        techLists = new String[][] {new String[]{NfcA.class.getName()}};
    }

    private void checkStatus() {

        // Runs on every onResume, so the dialog appears again on each resume while NFC is in use
        // but switched off.
        if(adapter!=null && NfcStatus.isNfcUsed(activity) && !adapter.isEnabled()) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
            alertbox.setTitle(R.string.nfc_inactive_dialog_title);
            alertbox.setMessage(R.string.nfc_inactive_dialog_message);
            alertbox.setPositiveButton(R.string.nfc_inactive_dialog_ok_button_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            alertbox.setNegativeButton(R.string.nfc_inactive_dialog_cancel_button_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.activationCancelled();
                }
            });
            alertbox.show();
        }
    }

    private void processIntent(Intent intent) {

        if (isNFCIntent(intent)) {

            if(listener!=null) {

                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                if(tag!=null) {

                    byte[] tagId = tag.getId();

                    // Empty ids are logged and dropped, so the listener never gets a zero-length
                    // id.
                    if(tagId.length>0) {
                        listener.tagIdRead(tagId);
                    } else {
                        WiLog.d(LOGTAG, "tag id is empty!");
                    }

                } else {
                    WiLog.d(LOGTAG, "tag is null!");
                }

            } else {

                WiLog.d(LOGTAG,"nfc listener is null");
            }
        }
    }

    private boolean isNFCIntent(Intent intent) {
        boolean res = false;
        if(intent!=null) {
            String action = intent.getAction();
            if(action!=null) {
                return    (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
                        || (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
                        || (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action));
            }
        }
        return res;
    }

}
