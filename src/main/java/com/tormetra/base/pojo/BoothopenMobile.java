package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An opening time of a booth: whether it is open, from openfrom to opentill (may be null).
 */
public class BoothopenMobile extends SyncBase {

    private boolean isopen;
    private Long openfrom;
    private Long opentill;

    public BoothopenMobile() {
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public Long getOpenfrom() {
        return openfrom;
    }

    public void setOpenfrom(Long openfrom) {
        this.openfrom = openfrom;
    }

    public Long getOpentill() {
        return opentill;
    }

    public void setOpentill(Long opentill) {
        this.opentill = opentill;
    }
}
