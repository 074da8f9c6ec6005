package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A named setting delivered with the licence, e.g. sync_url and sync_auth.
 */
public class LicenceSetting extends IdentityBase {

    private String name;
    private String value;

    public LicenceSetting() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
