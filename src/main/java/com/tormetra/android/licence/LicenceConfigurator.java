package com.tormetra.android.licence;

import android.content.Context;

import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Supplies LicenceController with the HTTP access, the database and the licence server
 * connection of an app. The implementing class is named in the string resource
 * licence_configuratorClass.
 */
public interface LicenceConfigurator {

    HttpCommunication getHttpCommunication();

    WiSQLiteOpenHelper getSqlHelper();

    LicenceConnect getConnect();

    void setContext(Context context);

    Context getContext();
}
