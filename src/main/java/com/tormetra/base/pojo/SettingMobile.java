/*
 * Links one option definition id to one string value on top of SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * The value of a setting (option definition) for the device.
 */
public class SettingMobile extends SyncBase {

    private long optiondefinition_id;
    /**
     * The value is kept as a raw string with no parsing or type check, so a caller that needs a
     * number or a flag must convert it itself.
     */
    private String value;

    public SettingMobile() {
    }

    public long getOptiondefinition_id() {
        return optiondefinition_id;
    }

    public void setOptiondefinition_id(long optiondefinition_id) {
        this.optiondefinition_id = optiondefinition_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
