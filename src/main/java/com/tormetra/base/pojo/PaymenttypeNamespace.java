/*
 * Link record holding a payment type id; the id reads 0 until setPaymenttype_id is called, and no
 * other field is declared here.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a payment type to a namespace.
 */
public class PaymenttypeNamespace extends SyncBase {

    private long paymenttype_id;

    public PaymenttypeNamespace() {
    }

    public long getPaymenttype_id() {
        return paymenttype_id;
    }

    public void setPaymenttype_id(long paymenttype_id) {
        this.paymenttype_id = paymenttype_id;
    }
}
