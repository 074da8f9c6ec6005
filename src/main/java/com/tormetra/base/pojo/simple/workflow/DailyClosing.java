package com.tormetra.base.pojo.simple.workflow;

/**
 * The workflow log entry of a daily closing with its pickup and stock transfers and its cash
 * counting protocol.
 */
public class DailyClosing extends WorkflowlogBase {

    private long pickuptransferid;
    private long stocktransferid;
    private long cashdeskcountingprotocolId;

    public DailyClosing() {
    }

    public long getPickuptransferid() {
        return pickuptransferid;
    }

    public void setPickuptransferid(long pickuptransferid) {
        this.pickuptransferid = pickuptransferid;
    }

    public long getStocktransferid() {
        return stocktransferid;
    }

    public void setStocktransferid(long stocktransferid) {
        this.stocktransferid = stocktransferid;
    }

    public long getCashdeskcountingprotocolId() {
        return cashdeskcountingprotocolId;
    }

    public void setCashdeskcountingprotocolId(long cashdeskcountingprotocolId) {
        this.cashdeskcountingprotocolId = cashdeskcountingprotocolId;
    }
}
