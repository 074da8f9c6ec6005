/*
 * Holds one protocol entry as a flat set of fields with plain accessors, extending ProtocolEntry
 * rather than IdentityBase. Every field exists on every entry whatever its type, so fields that a
 * given entry does not use keep their defaults of 0, 0.0 or null. No accessor validates or
 * converts anything.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.ProtocolEntry;

/**
 * A local protocol entry of a processing (time record start and end, piece or weight amount) with
 * the person, tag or barcode, amounts and rating it concerns.
 */
public class SimpleProtocolEntry extends ProtocolEntry {

    /**
     * This primitive code for the kind of entry has its values defined outside this class, and the
     * setter accepts any long.
     */
    private long type;
    private long object_id;
    private long processing_id;
    private long processingtype_id;
    private long location_id;
    private long person_id;
    private long employeenumber;
    private String tag;
    private String barcode;
    /**
     * amount and cnt are separate longs, and neither setter derives one from the other or from
     * weight, so each must be set on its own.
     */
    private long amount;
    private long cnt;
    /**
     * weight and weighingtara are separate doubles stored as given, and nothing in this class
     * combines them, so any value derived from both is computed outside it.
     */
    private double weight;
    private double weighingtara;
    private long stocktype_id;
    /**
     * This is a primitive long, so an entry without a rating reads as 0, unlike ratingreason_id,
     * which can stay null.
     */
    private long rating;
    /**
     * This is a boxed Long so a missing reason stays null. Auto-unboxing it into a long without a
     * null check throws NullPointerException.
     */
    private Long ratingreason_id;

    public SimpleProtocolEntry() {
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getObject_id() {
        return object_id;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getProcessingtype_id() {
        return processingtype_id;
    }

    public void setProcessingtype_id(long processingtype_id) {
        this.processingtype_id = processingtype_id;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public long getEmployeenumber() {
        return employeenumber;
    }

    public void setEmployeenumber(long employeenumber) {
        this.employeenumber = employeenumber;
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

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getCnt() {
        return cnt;
    }

    public void setCnt(long cnt) {
        this.cnt = cnt;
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

    public long getStocktype_id() {
        return stocktype_id;
    }

    public void setStocktype_id(long stocktype_id) {
        this.stocktype_id = stocktype_id;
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
}
