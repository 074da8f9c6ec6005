/*
 * Recovery record linking to one payment service transaction by its id; the id is a primitive
 * long, so an unset link reads 0 rather than null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A recovery entry of a payment service transaction.
 */
public class Paymentservicerecovery extends SyncBase {

    private long paymentservicetransaction_id;

    public Paymentservicerecovery() {
    }

    public long getPaymentservicetransaction_id() {
        return paymentservicetransaction_id;
    }

    public void setPaymentservicetransaction_id(long paymentservicetransaction_id) {
        this.paymentservicetransaction_id = paymentservicetransaction_id;
    }
}
