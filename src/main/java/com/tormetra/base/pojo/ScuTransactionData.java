package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Transaction data of a signature creation unit with the ready-made QR code data of the receipt.
 */
public class ScuTransactionData extends SyncBase {

    private String qrcodedata;

    public ScuTransactionData() {
    }

    public String getQrcodedata() {
        return qrcodedata;
    }

    public void setQrcodedata(String qrcodedata) {
        this.qrcodedata = qrcodedata;
    }
}
