/*
 * Adds delivery figures to a Presence row without changing how rows are ordered. compareTo is
 * inherited, so two entries with the same name but different amounts compare as 0.
 */
package com.tormetra.android.common.pojo;

/**
 * A presence together with what the person delivered: amount, weight, stock type, rating and the
 * location it was delivered at.
 */
public class PresenceAmount extends Presence {

    private long amount;
    /**
     * Kept apart from amount, and nothing in this class derives one from the other, so callers
     * must set both.
     */
    private long amountsum;
    private double weight;
    private long rating;
    private String stocktype_description;
    /**
     * The location is held as both an id and a display description, which are set separately and
     * never checked against each other.
     */
    private long location_id;
    private String location_description;

    public PresenceAmount() {
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAmountsum(long amountsum) {
        this.amountsum = amountsum;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setRating(long rating) {
        this.rating = rating;
    }

    public void setStocktype_description(String stocktype_description) {
        this.stocktype_description = stocktype_description;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public String getLocation_description() {
        return location_description;
    }

    public void setLocation_description(String location_description) {
        this.location_description = location_description;
    }
}
