package com.tormetra.android.licence;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;

/**
 * Base of an app's licence configurator: holds the context and takes the licence server URL and
 * Basic authorization from the string resources licence_url and licence_auth. Subclasses supply
 * the database.
 */
public abstract class BaseLicenceConfigurator implements LicenceConfigurator {

    private Context context;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public HttpCommunication getHttpCommunication() {
        return new HttpCommunication(getContext());
    }

    @Override
    public LicenceConnect getConnect() {
        Context context = getContext();
        return new LicenceConnect(context.getString(R.string.licence_url), context.getString(R.string.licence_auth));
    }
}
