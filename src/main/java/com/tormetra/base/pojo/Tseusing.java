package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * The use of a TSE by a cash desk.
 */
public class Tseusing extends SyncBase {

    private long cashdesk_id;

    public Tseusing() {
    }

    public long getCashdesk_id() {
        return cashdesk_id;
    }

    public void setCashdesk_id(long cashdesk_id) {
        this.cashdesk_id = cashdesk_id;
    }
}
