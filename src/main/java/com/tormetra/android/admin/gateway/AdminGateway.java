/*
 * Talks to a separate admin app through intents: it checks whether that app's package is
 * installed, launches it or opens a web page, and asks a service inside it for a licence, a
 * licence check, a token, or a licence and token together. Each request method first checks that
 * the app is installed. It then registers a one-shot broadcast receiver on the application context
 * for a matching reply action, and starts the service with an explicit component. The reply
 * arrives later and is handed to the caller's callback. The only shared state is the lazily
 * created singleton.
 */
package com.tormetra.android.admin.gateway;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.tormetra.android.admin.gateway.pojo.AppLicence;
import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

public final class AdminGateway {
    private final static String LOGTAG = AdminGateway.class.getName();
    /**
     * Created on the first getInstance call and kept for the life of the process; the class holds
     * no other state.
     */
    private static AdminGateway INSTANCE = null;

    /**
     * Synchronized so that two threads racing on the first call still end up with the same
     * instance.
     */
    public synchronized static AdminGateway getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdminGateway();
        }
        return INSTANCE;
    }

    /**
     * getPackageInfo is used only for its side effect. A missing package throws
     * NameNotFoundException, which maps to false, and the returned info is ignored.
     */
    public boolean isAdminAppInstalled(Context context) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        String pkgname = "com.tormetra.android.admin";
        try {
            pm.getPackageInfo(pkgname, PackageManager.GET_SERVICES);
            WiLog.d(LOGTAG, "admin app is installed");
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            WiLog.d(LOGTAG, "admin is not installed");
        }
        return installed;
    }

    /**
     * Returns false and starts nothing when the app is absent. It returns true as soon as
     * startActivity is called, not when the activity has actually opened.
     */
    public boolean launchAdminApp(Context context) {
        boolean launched = false;
        if (isAdminAppInstalled(context)) {
            String pkgname = "com.tormetra.android.admin";
            Intent lauchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
            context.startActivity(lauchIntent);
            launched = true;
        }
        return launched;
    }

    /**
     * Unlike the other methods it does no install check, so it works whether or not the admin app
     * is present. The address comes from a string resource.
     */
    public void openAdminAppUrl(Context context) {
        Uri webpage = Uri.parse(context.getString(R.string.wiadmin_app_url));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        context.startActivity(webIntent);
    }

    /**
     * For each reply exactly one method runs. If onSuccess itself throws, the catch passes that
     * exception to onError, so onError can follow a partial onSuccess.
     */
    public interface LicenceCallback {
        public void onSuccess(AppLicence licence);
        public void onError(Object error);
    }

    /**
     * Returns true once the request is sent, not once the licence has arrived. If it returns false
     * the callback is never called, and no reply can come if the service never answers.
     */
    public boolean getAppLicence(Context context, String appname, LicenceCallback callback) {
        // The receiver is registered on the application context so that it does not depend on the
        // lifetime of the caller's activity or service context.
        context = context.getApplicationContext();
        if (isAdminAppInstalled(context)) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // A reply without this extra gives null, which is passed to onSuccess
                        // rather than treated as an error.
                        AppLicence appLicence = intent.getParcelableExtra("APP_LICENCE");
                        callback.onSuccess(appLicence);
                    } catch (Exception e) {
                        callback.onError(e);
                    } finally {
                        // Unregistering in finally makes the receiver one-shot whether the
                        // callback succeeded or failed. A failure to unregister is only logged.
                        try {
                            context.unregisterReceiver(this);
                        } catch (Exception e) {
                            WiLog.e(LOGTAG, "getAppLicence", e);
                        }
                    }
                }
            };
            final String _ACTION_NAME = "com.tormetra.android.admin.ACTION_GET_LICENCE_DONE";
            final String _SERVICE_PACKAGE_NAME = "com.tormetra.android.admin";
            final String _SERVICE_CLASS_NAME = "com.tormetra.android.admin.app.LicenceService";
            final String _EXTRA_APP_NAME = "APP_NAME";

            IntentFilter filter = new IntentFilter(_ACTION_NAME);
            // The receiver must be registered before the service is started so that a fast reply
            // is not lost. It is exported so that broadcasts sent from the admin app's process can
            // reach it. Each call registers its own receiver for the same action, so one reply
            // reaches every request of this kind still pending.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);

            Intent intent = new Intent("com.tormetra.android.admin.ACTION_GET_LICENCE");
            intent.putExtra(_EXTRA_APP_NAME, appname);
            // The explicit component sends the intent straight to the admin app's service class
            // instead of relying on intent resolution.
            ComponentName cn = new ComponentName(_SERVICE_PACKAGE_NAME, _SERVICE_CLASS_NAME);
            intent.setComponent(cn);
            startService(context, intent);
            return true;
        }
        return false;
    }

    public interface LicenceCheckCallback {
        public void onSuccess(boolean valid);
        public void onError(Object error);
    }

    /**
     * Same register, send and reply flow as getAppLicence. Here the reply carries only a validity
     * flag for the given customer number and key.
     */
    public boolean checkLicence(Context context, String customernumber, String licencekey, LicenceCheckCallback callback) {
        context = context.getApplicationContext();
        if (isAdminAppInstalled(context)) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // A reply without the flag reads as false, so a missing value is reported
                        // through onSuccess as invalid, not through onError.
                        boolean valid = intent.getBooleanExtra("LICENCE_VALID", false);
                        callback.onSuccess(valid);
                    } catch (Exception e) {
                        callback.onError(e);
                    } finally {
                        try {
                            context.unregisterReceiver(this);
                        } catch (Exception e) {
                            WiLog.e(LOGTAG, "checkAppLicence", e);
                        }
                    }
                }
            };
            final String _ACTION_NAME = "com.tormetra.android.admin.ACTION_CHECK_LICENCE_DONE";
            final String _SERVICE_PACKAGE_NAME = "com.tormetra.android.admin";
            final String _SERVICE_CLASS_NAME = "com.tormetra.android.admin.app.LicenceService";
            final String _EXTRA_CUSTOMERNUMBER = "CUSTOMERNUMBER";
            final String _EXTRA_LICENCEKEY = "LICENCEKEY";

            IntentFilter filter = new IntentFilter(_ACTION_NAME);
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
            Intent intent = new Intent("com.tormetra.android.admin.ACTION_CHECK_LICENCE");
            intent.putExtra(_EXTRA_CUSTOMERNUMBER, customernumber);
            intent.putExtra(_EXTRA_LICENCEKEY, licencekey);
            ComponentName cn = new ComponentName(_SERVICE_PACKAGE_NAME, _SERVICE_CLASS_NAME);
            intent.setComponent(cn);
            startService(context, intent);
            return true;
        }
        return false;
    }

    public interface TokenCallback {
        public void onSuccess(String token);
        public void onError(Object error);
    }

    /**
     * Same flow, but the request carries no extras. The token is read from the reply as a string,
     * which is null if absent.
     */
    public boolean getToken(Context context, TokenCallback callback) {
        context = context.getApplicationContext();
        if (isAdminAppInstalled(context)) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String token = intent.getStringExtra("TOKEN");
                        callback.onSuccess(token);
                    } catch (Exception e) {
                        callback.onError(e);
                    } finally {
                        try {
                            context.unregisterReceiver(this);
                        } catch (Exception e) {
                            WiLog.e(LOGTAG, "getToken", e);
                        }
                    }
                }
            };
            final String _ACTION_NAME = "com.tormetra.android.admin.ACTION_GET_TOKEN_DONE";
            final String _SERVICE_PACKAGE_NAME = "com.tormetra.android.admin";
            final String _SERVICE_CLASS_NAME = "com.tormetra.android.admin.app.LicenceService";
            IntentFilter filter = new IntentFilter(_ACTION_NAME);
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
            // Only the action and the component identify this request; the service receives
            // nothing else from the caller.
            Intent intent = new Intent("com.tormetra.android.admin.ACTION_GET_TOKEN");
            ComponentName cn = new ComponentName(_SERVICE_PACKAGE_NAME, _SERVICE_CLASS_NAME);
            intent.setComponent(cn);
            startService(context, intent);
            return true;
        }
        return false;
    }

    public interface LicenceAndTokenCallback {
        public void onSuccess(AppLicence licence, String token);
        public void onError(Object error);
    }

    /**
     * Combines the licence and token requests into one round trip and one receiver, so both values
     * come from the same reply broadcast.
     */
    public boolean getAppLicenceAndToken(Context context, String appname, LicenceAndTokenCallback callback) {
        context = context.getApplicationContext();
        if (isAdminAppInstalled(context)) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        AppLicence appLicence = intent.getParcelableExtra("APP_LICENCE");
                        // Either value may be null on its own; onSuccess gets whatever the reply
                        // contained without checking it.
                        String token = intent.getStringExtra("TOKEN");
                        callback.onSuccess(appLicence, token);
                    } catch (Exception e) {
                        callback.onError(e);
                    } finally {
                        try {
                            context.unregisterReceiver(this);
                        } catch (Exception e) {
                            WiLog.e(LOGTAG, "getAppLicenceAndToken", e);
                        }
                    }
                }
            };
            final String _ACTION_NAME = "com.tormetra.android.admin.ACTION_GET_LICENCE_AND_TOKEN_DONE";
            final String _SERVICE_PACKAGE_NAME = "com.tormetra.android.admin";
            final String _SERVICE_CLASS_NAME = "com.tormetra.android.admin.app.LicenceService";
            final String _EXTRA_APP_NAME = "APP_NAME";

            IntentFilter filter = new IntentFilter(_ACTION_NAME);
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);

            Intent intent = new Intent("com.tormetra.android.admin.ACTION_GET_LICENCE_AND_TOKEN");
            intent.putExtra(_EXTRA_APP_NAME, appname);
            ComponentName cn = new ComponentName(_SERVICE_PACKAGE_NAME, _SERVICE_CLASS_NAME);
            intent.setComponent(cn);
            startService(context, intent);
            return true;
        }
        return false;
    }

    /**
     * ContextCompat.startForegroundService calls startForegroundService on Android 8.0 and later
     * and plain startService on earlier versions. On the newer versions the started service must
     * promptly call startForeground.
     */
    private void startService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
