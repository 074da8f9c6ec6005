/*
 * Provides a tag- and barcode-based login that accepts only administrator credentials, building on
 * LoginByTagActivity. A rejected tag or barcode stores an error text, and onResume shows it. After
 * a successful login the user goes to the admin screen when kiosk mode is configured but not yet
 * active, and straight to the time station otherwise. It also tells the base class which sync
 * types need initial data, and which location id to use for device registration.
 */
package com.tormetra.android.timestation.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.tormetra.android.login.view.LoginByTagActivity;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.timestation.CheckInitData;
import com.tormetra.android.timestation.R;
import com.tormetra.android.timestation.Utils;
import com.tormetra.android.timestation.util.PrefUtils;
import com.tormetra.base.pojo.simple.SimpleLocation;

public class LoginActivity extends LoginByTagActivity {

    /**
     * Holds the error text shown by onResume; checkTagOrBarcode sets it, and an empty string means
     * no error.
     */
    private String error = "";

    public LoginActivity() {
    }

    /**
     * Returns true without adding any items, so the menu exists but is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returning false means no menu item is handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Customer information is set when the screen is created, before any tag or barcode is
        // read.
        PrefUtils.setCustomerInfos(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView errorDisplay = findViewById(R.id.errorDisplay);
        if (errorDisplay != null) {
            errorDisplay.setText(error);
        }
    }

    @Override
    public void onLoggedIn(SimpleUser user) {
        Context context = getBaseContext();
        // For example, with the kiosk setting on and kiosk mode not yet active, the admin screen
        // opens so it can be activated there. With the setting off, or kiosk mode already running,
        // the time station opens directly.
        if(Utils.isUseKioskMode(context) && !Utils.isKioskModeActive(context)) {
            Utils.startActivity(this, AdminActivity.class, true);
        } else {
            Utils.startActivity(this, TimestationActivity.class, true);
        }
    }

    @Override
    protected void applyTag(String tag) {
        // Only values that pass the admin check reach the base class's login logic.
        if (checkTagOrBarcode(true, tag)) {
            super.applyTag(tag);
        }
    }

    @Override
    protected void applyBarcode(String barcode) {
        if (checkTagOrBarcode(false, barcode)) {
            super.applyBarcode(barcode);
        }
    }

    /**
     * The boolean tells Utils.isAdmin whether the value is an NFC tag or a barcode. A rejection
     * stores the no-rights text, and a success clears any earlier error.
     */
    private boolean checkTagOrBarcode(boolean tag, String tagOrBarcode) {
        TextView view = findViewById(R.id.errorDisplay);
        if (Utils.isAdmin(this, tag, tagOrBarcode)) {
            error = "";
            return true;
        } else {
            error = getString(R.string.no_rights);
            return false;
        }
    }

    @Override
    public boolean synctypeNeedData(String typeName) {
        // A sync type needs initial data unless CheckInitData lists it as excluded.
        return !CheckInitData.isExcluded(typeName);
    }

    @Override
    public String getSynctypeNeedDataLabel(String typeName) {
        return CheckInitData.getNeededLabel(this, typeName);
    }

    @Override
    protected Long getDeviceRegistrationLocationid() {
        SimpleLocation sl = Utils.getActiveSimpleLocation(this);
        // Returns null when no location is active; otherwise it returns the location's id, boxed
        // as a Long.
        return sl != null ? Long.valueOf(sl.getLocation_id()) : null;
    }

}
