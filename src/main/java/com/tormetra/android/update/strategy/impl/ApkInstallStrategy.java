/*
 * Launches the system installer for a downloaded APK and picks the intent by API level. From
 * Android N it turns the file-path Uri into a content Uri from UpdateFileProvider and sends
 * ACTION_VIEW with a read grant. Older versions send ACTION_INSTALL_PACKAGE with the original Uri
 * and the package-archive MIME type.
 */
package com.tormetra.android.update.strategy.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.update.UpdateFileProvider;
import com.tormetra.android.update.strategy.InstallStrategy;

import java.io.File;

/**
 * Install strategy, which starts an activity to install the given apk.
 * For Android N (API level >= 24) the apk is passed as a content uri via {@link UpdateFileProvider}.
 */
public class ApkInstallStrategy implements InstallStrategy {

    private static final String LOGTAG = ApkInstallStrategy.class.getName();

    public ApkInstallStrategy() {
    }

    @Override
    public void install(Context context, Uri apk) {

        Intent i = null;
        final String MIMETYPE_ANDROID_PACKAGE_ARCHIVE = "application/vnd.android.package-archive";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            // The incoming Uri must carry a file-system path, since only its path is used to build
            // the File.
            final File f = new File(apk.getPath());
            // The provider is looked up with the app's package name as its authority.
            String authority = context.getPackageName();
            apk = UpdateFileProvider.getUriForFile(context, authority, f);

            i = new Intent(Intent.ACTION_VIEW);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            context.grantUriPermission(Environment.DIRECTORY_DOWNLOADS, apk, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        }
        else {
            WiLog.d(LOGTAG, "calling ACTION_INSTALL_PACKAGE");
            i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // Lets the installer replace an existing installation of the package.
            i.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setData(apk);
        } else {
            // setFlags replaces any flags set earlier, so new-task and read-grant are the only
            // flags on this branch.
            i.setDataAndType(apk, MIMETYPE_ANDROID_PACKAGE_ARCHIVE);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        context.startActivity(i);
    }
}
