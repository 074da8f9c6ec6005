/*
 * Plain data holder for one licensed module row: a name plus a validity window, read and written
 * through getters and setters with no checks of its own, so nothing here keeps usablefrom at or
 * before usabletill.
 */
package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A licensed module by name, usable from usablefrom to usabletill (UTC millis; usabletill 0 is
 * open-ended).
 */
public class LicenceModule extends IdentityBase {

    private String name;
    private long usablefrom;
    private long usabletill;

    public LicenceModule() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUsablefrom() {
        return usablefrom;
    }

    public void setUsablefrom(long usablefrom) {
        this.usablefrom = usablefrom;
    }

    public long getUsabletill() {
        return usabletill;
    }

    public void setUsabletill(long usabletill) {
        this.usabletill = usabletill;
    }
}
