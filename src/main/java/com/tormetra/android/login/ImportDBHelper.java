package com.tormetra.android.login;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.base.SyncApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Replaces the app database (string resource dbschema) with a copy of a database file, e.g. an
 * earlier export in the Downloads folder.
 */
public class ImportDBHelper {

    private static final String LOGTAG = ImportDBHelper.class.getName();

    private final Context context;

    public ImportDBHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies srcDbFile over the app database. An existing app database is only replaced when
     * overwrite is true. The open database is closed first.
     */
    public void importDB(boolean overwrite, File srcDbFile) throws IOException {
        File dbFile = context.getDatabasePath(context.getString(R.string.dbschema));
        if (dbFile.exists() && !overwrite) {
            WiLog.w(LOGTAG, dbFile + " exists, not overwritten");
            return;
        }
        SyncApp.getSqlHelper(context).close();
        dbFile.getParentFile().mkdirs();
        try (FileChannel src = new FileInputStream(srcDbFile).getChannel();
             FileChannel dst = new FileOutputStream(dbFile).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        }
        WiLog.i(LOGTAG, "imported " + srcDbFile + " to " + dbFile);
    }
}
