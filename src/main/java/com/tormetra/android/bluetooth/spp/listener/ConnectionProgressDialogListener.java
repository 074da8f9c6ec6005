/*
 * Reacts to a lost Bluetooth connection by running a ConnectionProgressDialogTask on the UI
 * thread, then reports the outcome: a toast on success, or a dialog with retry, settings and abort
 * buttons on failure or cancellation. Every entry path goes through maybeShowDialog, which keeps a
 * running task or replaces a finished one. While the failure dialog waits for a choice, the
 * failureDialogActive flag stops new loss events from starting a task. The texts shown come from
 * the ProgressDialogParameter given at construction.
 */
package com.tormetra.android.bluetooth.spp.listener;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.android.bluetooth.spp.app.ConnectionProgressDialogTask;
import com.tormetra.android.bluetooth.spp.app.IBluetoothActivity;
import com.tormetra.android.bluetooth.spp.app.ProgressDialogDeviceParameter;
import com.tormetra.android.bluetooth.spp.app.ProgressDialogParameter;
import com.tormetra.android.core.R;

import java.util.Collection;

/**
 * T must be an Activity, for runOnUiThread, dialogs and finish, and also an IBluetoothActivity,
 * for opening the Bluetooth settings.
 */
public class ConnectionProgressDialogListener<T extends Activity & IBluetoothActivity> extends EmptyBluetoothConnectionListener {

    /**
     * Activity used as the context for dialogs and toasts, and as the thread that every UI step is
     * posted to.
     */
    private T context;
    private ProgressDialogParameter parameter;
    /**
     * True while the failure dialog is up, so further lost-connection events start no new task.
     * Each of the failure dialog's buttons (retry, settings and abort) clears it.
     */
    private boolean failureDialogActive = false;
    /**
     * Most recent task, kept so repeated calls do not start a second task while one is running.
     */
    private ConnectionProgressDialogTask dialogTask;

    public ConnectionProgressDialogListener(T context, ProgressDialogParameter parameter) {
        this.context = context;
        this.parameter = parameter;
    }

    /**
     * Only lost connections start the reconnect flow; the other callbacks keep the empty behaviour
     * of the base class.
     */
    @Override
    public void onConnectionLost(String deviceName, String deviceAddress) {
        maybeShowDialog();
    }

    /**
     * Called from connection events and from the retry buttons; does nothing while the failure
     * dialog is showing.
     */
    public void maybeShowDialog() {
        if (!failureDialogActive) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An AsyncTask can be executed only once, so a finished task is replaced with
                    // a fresh one, while a pending or running task is kept.
                    if(dialogTask == null || dialogTask.getStatus() == AsyncTask.Status.FINISHED) {
                        dialogTask = new ConnectionProgressDialogTask(context, parameter, new ConnectionProgressDialogTask.Listener() {
                            @Override
                            public void onSuccess(Collection<String> connectedDeviceAddresses) {
                                showSuccessToast(connectedDeviceAddresses);
                            }

                            @Override
                            public void onFailure(Collection<String> connectedDeviceAddresses, Collection<String> unconnectedDeviceAddresses) {
                                showFailureDialog(connectedDeviceAddresses, unconnectedDeviceAddresses);
                            }

                            @Override
                            public void onCanceled() {
                                showCanceledDialog();
                            }
                        });
                    }
                    // A new or pending task is started here; if it is already running the call
                    // does nothing, so two lost events in a row lead to one connection attempt.
                    if(dialogTask.getStatus() != AsyncTask.Status.RUNNING) {
                        dialogTask.execute();
                    }
                }
            });
        }
    }

    /**
     * The connected addresses are not used; the toast shows only the configured success text.
     */
    private void showSuccessToast(Collection<String> connectedDeviceAddresses) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, parameter.getToastSuccessMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the failure dialog from the failed title and message, plus one line for each device
     * that could not be connected.
     */
    private void showFailureDialog(final Collection<String> connectedDeviceAddresses, final Collection<String> unconnectedDeviceAddresses) {
        // Set before posting to the UI thread, so a loss event that arrives before the dialog
        // appears is already ignored.
        failureDialogActive = true;
        context.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               final Dialog dialog = new Dialog(context);
               dialog.setContentView(R.layout.dialog_bluetooth_canceled);

               dialog.setTitle(parameter.getDialogFailedTitle());
               String message = parameter.getDialogFailedMessage();
               String sep = System.getProperty("line.separator");
               // Example: message "Connection failed" with unconnected addresses A and B, where
               // only A has the display name "Printer", gives "Connection failed", then "-
               // Printer" and "- B" on their own lines.
               for(String deviceAddress : unconnectedDeviceAddresses) {
                   String deviceDisplay = getDeviceDisplay(deviceAddress);
                   // An address with no configured display name is listed as the raw address.
                   if(deviceDisplay == null) {
                       deviceDisplay = deviceAddress;
                   }
                   message += sep + "- " + deviceDisplay;
               }
               TextView messageView = (TextView) dialog.findViewById(R.id.message);
               messageView.setText(message);

               Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
               Button noButton = (Button) dialog.findViewById(R.id.noButton);
               Button neutralButton = (Button) dialog.findViewById(R.id.neutralButton);
               yesButton.setText(context.getString(R.string.again));
               yesButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The flag is cleared before maybeShowDialog, or the retry would be blocked
                       // by that method's own guard.
                       failureDialogActive = false;
                       maybeShowDialog();
                       dialog.dismiss();
                   }
               });
               noButton.setText(context.getString(R.string.settings));
               noButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Clearing the flag lets the next lost-connection event start a new attempt
                       // after the user returns from settings.
                       failureDialogActive = false;
                       ((IBluetoothActivity) context).getBluetoothExtension().openBluetoothSettings();
                       dialog.dismiss();
                   }
               });
               neutralButton.setText(context.getString(R.string.abort));
               neutralButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       failureDialogActive = false;
                       // Activities that implement IBluetoothEnableListener handle the abort
                       // themselves; any other activity is finished.
                       if(context instanceof IBluetoothEnableListener) {
                           ((IBluetoothEnableListener) context).onBluetoothAborted();
                       } else {
                           context.finish();
                       }
                       dialog.dismiss();
                   }
               });

               dialog.show();
           }

           // Looks up the configured display name for a device address, or null if none is set
           private String getDeviceDisplay(String deviceAddress) {
               for(ProgressDialogDeviceParameter deviceParameter : parameter.getDeviceParameters()) {
                   if(deviceParameter.getDeviceAddress().equals(deviceAddress)) {
                       return deviceParameter.getDeviceDisplay();
                   }
               }
               return null;
           }
        });
    }

    /**
     * Uses the same layout and buttons as the failure dialog, but shows the canceled texts, lists
     * no devices and leaves failureDialogActive unchanged.
     */
    private void showCanceledDialog() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_bluetooth_canceled);

                dialog.setTitle(parameter.getDialogCanceledTitle());
                TextView messageView = (TextView) dialog.findViewById(R.id.message);
                messageView.setText(parameter.getDialogCanceledMessage());

                Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
                Button noButton = (Button) dialog.findViewById(R.id.noButton);
                Button neutralButton = (Button) dialog.findViewById(R.id.neutralButton);
                yesButton.setText(context.getString(R.string.again));
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A retry from here passes the same guard, so it starts a task only when
                        // no failure dialog is showing.
                        maybeShowDialog();
                        dialog.dismiss();
                    }
                });
                noButton.setText(context.getString(R.string.settings));
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((IBluetoothActivity) context).getBluetoothExtension().openBluetoothSettings();
                        dialog.dismiss();
                    }
                });
                neutralButton.setText(context.getString(R.string.abort));
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(context instanceof IBluetoothEnableListener) {
                            ((IBluetoothEnableListener) context).onBluetoothAborted();
                        } else {
                            context.finish();
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }
}
