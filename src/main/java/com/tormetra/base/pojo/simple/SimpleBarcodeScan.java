/*
 * Keeps one barcode string and its scan time on top of IdentityBase. The barcode starts null and
 * scantime starts at 0, and the setters store whatever they receive.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local scan of a barcode at scantime.
 */
public class SimpleBarcodeScan extends IdentityBase {

    private String barcode;
    private long scantime;

    public SimpleBarcodeScan() {
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getScantime() {
        return scantime;
    }

    public void setScantime(long scantime) {
        this.scantime = scantime;
    }
}
