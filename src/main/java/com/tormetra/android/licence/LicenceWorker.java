/*
 * A background job that re-checks the stored licence. It reads the saved customer and licence
 * number from LicenceController, sends them back through requestLicence, and hands a successful
 * response to saveLicence. Failures are only logged, and the job reports success in every case.
 */
package com.tormetra.android.licence;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.log.WiLog;

import org.json.JSONObject;

public class LicenceWorker extends Worker {

    private final static String LOGTAG = LicenceWorker.class.getName();

    public LicenceWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        WiLog.d(LOGTAG, "doWork");
        Licence licence = LicenceController.getLicence(getApplicationContext());
        final String customer = licence.getCustomer();
        final String licenceNumber = licence.getLicenceNumber();
        LicenceRequestTask.Listener listener = new LicenceRequestTask.Listener() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean saveSuccess = LicenceController.saveLicence(getApplicationContext(), customer, licenceNumber, response);
                // saveLicence returns false when the response cannot be stored as a licence; this
                // is logged and the previously saved licence is left to LicenceController.
                if (!saveSuccess) {
                    WiLog.e(LOGTAG, "INVALID LICENCE");
                }
            }

            @Override
            public void onError(int errorCode) {
                // error code 1: no connection
                if (errorCode == 1) {
                    WiLog.e(LOGTAG, "NO CONNECTION");
                } else {
                    // Any code other than 1 is reported the same way as a rejected save.
                    WiLog.e(LOGTAG, "INVALID LICENCE");
                }
            }
        };
        LicenceController.requestLicence(getApplicationContext(), customer, licenceNumber, listener, false);
        // Success is returned whatever the listener receives, so WorkManager does not retry or
        // fail this work because of a network or licence error.
        return Result.success();
    }
}
