/*
 * Holds one lazily created instance that obtains the database controller and its helper from
 * SyncApp, and exposes both through static accessors.
 */
package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;

public final class WibaseDB {

    private static WibaseDB INSTANCE;

    private WibaseDatabaseController dbc;
    private Context context;

    public WibaseDB(Context context){
        // Keeps the application context so the instance does not hold on to a caller's
        // shorter-lived context; contexts passed to the static methods after the first one are
        // ignored.
        this.context = context.getApplicationContext();
    }

    public WibaseDatabaseController getController(){
        // Rebuilds the controller when none is cached or the cached one has no helper.
        if(dbc == null || dbc.getSqlHelper() == null){
            WiSQLiteOpenHelper sh = SyncApp.getSqlHelper(context);
            dbc = WibaseDatabaseController.getInstance(sh);
        }
        return dbc;
    }

    public WiSQLiteOpenHelper getHelper(){
        return getController().getSqlHelper();
    }

    public synchronized static WibaseDatabaseController getDatabaseController(Context context){
        return WibaseDB.getInstance(context).getController();
    }

    public synchronized static WiSQLiteOpenHelper getSqlHelper(Context context){
        return WibaseDB.getInstance(context).getHelper();
    }

    private synchronized static WibaseDB getInstance(Context context){
        if(INSTANCE == null){
            INSTANCE = new WibaseDB(context);
        }
        return INSTANCE;
    }

}
