/*
 * Records, for one packing unit in one transfer, a quota, a counted amount and a confirmation
 * time, on top of SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An amount of a packing unit in a transfer: quota, counted amount and confirmation time (may be
 * null).
 */
public class Transferamount extends SyncBase {

    private long transfer_id;
    private long packingunit_id;
    /**
     * quota and amount are boxed Doubles, so null means "not set" and is distinct from 0.0.
     * Unboxing a null, as in double d = getAmount(), throws a NullPointerException, so check for
     * null first.
     */
    private Double quota;
    private Double amount;
    /**
     * confirmtime is a boxed Long for the same reason. It reads null until set, while the two ids
     * above read 0.
     */
    private Long confirmtime;

    public Transferamount() {
    }

    public long getTransfer_id() {
        return transfer_id;
    }

    public void setTransfer_id(long transfer_id) {
        this.transfer_id = transfer_id;
    }

    public long getPackingunit_id() {
        return packingunit_id;
    }

    public void setPackingunit_id(long packingunit_id) {
        this.packingunit_id = packingunit_id;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Long getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(Long confirmtime) {
        this.confirmtime = confirmtime;
    }
}
