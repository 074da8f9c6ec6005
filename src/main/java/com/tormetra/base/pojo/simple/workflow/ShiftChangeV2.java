package com.tormetra.base.pojo.simple.workflow;

/**
 * The workflow log entry of a shift change (version 2) with its transfer and cash counting
 * protocol.
 */
public class ShiftChangeV2 extends WorkflowlogBase {

    private long transfer_id;
    private long cashcountingprotocol_id;

    public ShiftChangeV2() {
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
}
