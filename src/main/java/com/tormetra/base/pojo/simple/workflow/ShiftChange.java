/*
 * Extends the workflow log base with three record links for a shift change, each a primitive long
 * stored as given.
 */
package com.tormetra.base.pojo.simple.workflow;

/**
 * The workflow log entry of a shift change with its transfer and cash counting protocol.
 */
public class ShiftChange extends WorkflowlogBase {

    private long transfer_id;
    /**
     * Two cash counting protocol links sit side by side with independent setters. They can hold
     * different ids, and one that was never set reads 0.
     */
    private long cashcountingprotocol_id;
    private long simpleCashcountingprotocolId;

    public ShiftChange() {
    }

    public long getTransfer_id() {
        return transfer_id;
    }

    public void setTransfer_id(long transfer_id) {
        this.transfer_id = transfer_id;
    }

    public long getCashcountingprotocol_id() {
        return cashcountingprotocol_id;
    }

    public void setCashcountingprotocol_id(long cashcountingprotocol_id) {
        this.cashcountingprotocol_id = cashcountingprotocol_id;
    }

    public long getSimpleCashcountingprotocolId() {
        return simpleCashcountingprotocolId;
    }

    public void setSimpleCashcountingprotocolId(long simpleCashcountingprotocolId) {
        this.simpleCashcountingprotocolId = simpleCashcountingprotocolId;
    }
}
