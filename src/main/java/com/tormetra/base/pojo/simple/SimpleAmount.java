/*
 * Extends IdentityBase rather than SyncBase and keeps a flat record of one scan. Each value goes
 * in through its own setter with no checks, so a caller fills the object step by step after the
 * no-argument constructor. Consistency between related fields, such as the weighing flag, the
 * weights and the piece count, rests entirely with that caller.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local amount (pieces or weight) scanned for a person by tag or barcode in a processing, with
 * location, rating and the stock it came from. ratingreason_id may be null.
 */
public class SimpleAmount extends IdentityBase {

    private long processing_id;
    private long person_id;
    /**
     * tag and barcode are separate strings that both start null. Nothing here requires either one
     * to be set or stops both from being set.
     */
    private String tag;
    private String barcode;
    private long scantime;
    private long location_id;
    /**
     * The location description is a separate string stored beside location_id. Once set, it does
     * not change when the location itself changes.
     */
    private String location_description;
    /**
     * amount is a whole-number count held as a long, while weight and weighingtara are doubles.
     * The boolean weighing flag sits beside them, and no code here links it to either kind of
     * value: all of them default to 0 or false and are set independently.
     */
    private long amount;
    private double weight;
    private double weighingtara;
    private boolean weighing;
    private long rating;
    /**
     * ratingreason_id is a boxed Long, unlike the primitive rating, so it can be null. Unboxing
     * it, as in long r = getRatingreason_id(), throws a NullPointerException when no reason was
     * set.
     */
    private Long ratingreason_id;
    /**
     * edited is a plain flag that starts false. No setter here sets it as a side effect, so a
     * caller that changes values must set it explicitly.
     */
    private boolean edited;
    /**
     * stockorigin_id is a primitive long, so it reads 0 when it has never been set.
     */
    private long stockorigin_id;

    public SimpleAmount() {
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getScantime() {
        return scantime;
    }

    public void setScantime(long scantime) {
        this.scantime = scantime;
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

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeighingtara() {
        return weighingtara;
    }

    public void setWeighingtara(double weighingtara) {
        this.weighingtara = weighingtara;
    }

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }

    public long getRating() {
        return rating;
    }

    public void setRating(long rating) {
        this.rating = rating;
    }

    public Long getRatingreason_id() {
        return ratingreason_id;
    }

    public void setRatingreason_id(Long ratingreason_id) {
        this.ratingreason_id = ratingreason_id;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public long getStockorigin_id() {
        return stockorigin_id;
    }

    public void setStockorigin_id(long stockorigin_id) {
        this.stockorigin_id = stockorigin_id;
    }
}
