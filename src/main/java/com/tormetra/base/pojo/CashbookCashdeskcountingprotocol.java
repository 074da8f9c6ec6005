/*
 * Synced join row that ties a cash counting protocol to a cash book by their ids. A cash book can
 * have several such rows. Both ids are primitive longs, so they read 0 until set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Assigns a cash counting protocol to a cash book.
 */
public class CashbookCashdeskcountingprotocol extends SyncBase {

    private long cashbook_id;
    private long cashdeskcountingprotocol_id;

    public CashbookCashdeskcountingprotocol() {
    }

    public long getCashbook_id() {
        return cashbook_id;
    }

    public void setCashbook_id(long cashbook_id) {
        this.cashbook_id = cashbook_id;
    }

    public long getCashdeskcountingprotocol_id() {
        return cashdeskcountingprotocol_id;
    }

    public void setCashdeskcountingprotocol_id(long cashdeskcountingprotocol_id) {
        this.cashdeskcountingprotocol_id = cashdeskcountingprotocol_id;
    }
}
