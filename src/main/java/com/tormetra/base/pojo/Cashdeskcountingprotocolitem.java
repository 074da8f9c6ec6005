/*
 * Synced row of a cash counting protocol. It records how many pieces of one currency item were
 * counted and links to both the protocol and the currency item by id, so one protocol has one row
 * per counted coin or note.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A counted item of a cash counting protocol: how many of one currency item (coin or note).
 */
public class Cashdeskcountingprotocolitem extends SyncBase {

    private long cashdeskcountingprotocol_id;
    private long currencyitem_id;
    /**
     * A whole number of pieces, for example 3 of one coin, not an amount of money.
     */
    private long itemcount;

    public Cashdeskcountingprotocolitem() {
    }

    public long getCashdeskcountingprotocol_id() {
        return cashdeskcountingprotocol_id;
    }

    public void setCashdeskcountingprotocol_id(long cashdeskcountingprotocol_id) {
        this.cashdeskcountingprotocol_id = cashdeskcountingprotocol_id;
    }

    public long getCurrencyitem_id() {
        return currencyitem_id;
    }

    public void setCurrencyitem_id(long currencyitem_id) {
        this.currencyitem_id = currencyitem_id;
    }

    public long getItemcount() {
        return itemcount;
    }

    public void setItemcount(long itemcount) {
        this.itemcount = itemcount;
    }
}
