package com.tormetra.android.admin.gateway.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The licence of an app as the admin app hands it over in the "APP_LICENCE" extra of its
 * broadcast.
 */
public class AppLicence implements Parcelable {

    public static final Creator<AppLicence> CREATOR = new Creator<AppLicence>() {
        @Override
        public AppLicence createFromParcel(Parcel in) {
            return new AppLicence();
        }

        @Override
        public AppLicence[] newArray(int size) {
            return new AppLicence[size];
        }
    };

    public AppLicence() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
