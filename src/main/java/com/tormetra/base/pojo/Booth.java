/*
 * Holds a booth's synchronised settings as foreign-key ids plus a few attached objects, and
 * renders its opening times as short text. Plain getters and setters carry the data. The open
 * flag, opening times, address and config object carry @JsonIgnore and are left out of Jackson's
 * JSON mapping, while the *_id fields travel with the record. getOpeningTimesAsString walks the
 * openingTimes list and calls format for each time, so openingTimes must be set first or the
 * result is an empty string.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.synclog.pojo.SyncBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Booth extends SyncBase {

    public Booth(){

    }

    private String name;
    private String description;
    private String primaryphone;
    private String attribute;
    private String boothtype;
    /**
     * Primitive long, so an id that was never set reads as 0 rather than null; the same holds for
     * region_id and address_id.
     */
    private long pricecategory_id; //not null
    private long region_id; //not null
    private long address_id; //not null
    /**
     * The Long ids from here on may be null, unlike the three primitive ids above.
     */
    private Long customer_id;
    private Long sellingruledefault_id;
    private boolean sellingruleoption;
    private Long principal_id; // nullable
    private Long productview_id;
    private Long preorderproductview_id;
    private Long goodsorderproductview_id;
    private Long inventoryorderproductview_id;
    private Long receiptlayout_id; // nullable
    private Long receiptconfig_id;
    private boolean stock;
    private Long boothconfig_id;

    /**
     * Excluded from JSON; starts false and changes only through setHasOpen.
     */
    @JsonIgnore
    private boolean hasOpen = false;

    /**
     * Read by getOpeningTimesAsString in list order; not part of the JSON form.
     */
    @JsonIgnore
    private List<BoothopenMobile> openingTimes;

    @JsonIgnore
    private Address address;

    private boolean usebufferworkstart;
    private boolean usebufferworkend;
    private Long bufferworkstart;
    private Long bufferworkend;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrimaryphone() {
        return primaryphone;
    }

    public void setPrimaryphone(String primaryphone) {
        this.primaryphone = primaryphone;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getBoothtype() {
        return boothtype;
    }

    public void setBoothtype(String boothtype) {
        this.boothtype = boothtype;
    }

    public long getPricecategory_id() {
        return pricecategory_id;
    }

    public void setPricecategory_id(long pricecategory_id) {
        this.pricecategory_id = pricecategory_id;
    }

    public long getRegion_id() {
        return region_id;
    }

    public void setRegion_id(long region_id) {
        this.region_id = region_id;
    }

    public long getAddress_id() {
        return address_id;
    }

    public void setAddress_id(long address_id) {
        this.address_id = address_id;
    }

    public Long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Long customer_id) {
        this.customer_id = customer_id;
    }

    public Long getSellingruledefault_id() {
        return sellingruledefault_id;
    }

    public void setSellingruledefault_id(Long sellingruledefault_id) {
        this.sellingruledefault_id = sellingruledefault_id;
    }

    public boolean isSellingruleoption() {
        return sellingruleoption;
    }

    public void setSellingruleoption(boolean sellingruleoption) {
        this.sellingruleoption = sellingruleoption;
    }

    public Long getPrincipal_id() {
        return principal_id;
    }

    public void setPrincipal_id(Long principal_id) {
        this.principal_id = principal_id;
    }

    public Long getProductview_id() {
        return productview_id;
    }

    public void setProductview_id(Long productview_id) {
        this.productview_id = productview_id;
    }

    public Long getPreorderproductview_id() {
        return preorderproductview_id;
    }

    public void setPreorderproductview_id(Long preorderproductview_id) {
        this.preorderproductview_id = preorderproductview_id;
    }

    public Long getReceiptlayout_id() {
        return receiptlayout_id;
    }

    public void setReceiptlayout_id(Long receiptlayout_id) {
        this.receiptlayout_id = receiptlayout_id;
    }

    public Long getReceiptconfig_id() {
        return receiptconfig_id;
    }

    public void setReceiptconfig_id(Long receiptconfig_id) {
        this.receiptconfig_id = receiptconfig_id;
    }

    public boolean isStock() {
        return stock;
    }

    public void setStock(boolean stock) {
        this.stock = stock;
    }

    public Long getBoothconfig_id() {
        return boothconfig_id;
    }

    public void setBoothconfig_id(Long boothconfig_id) {
        this.boothconfig_id = boothconfig_id;
    }

    @JsonIgnore
    public boolean isHasOpen() {
        return hasOpen;
    }

    @JsonIgnore
    public void setHasOpen(boolean hasOpen) {
        this.hasOpen = hasOpen;
    }

    @JsonIgnore
    public List<BoothopenMobile> getOpeningTimes() {
        return openingTimes;
    }

    @JsonIgnore
    public void setOpeningTimes(List<BoothopenMobile> openingTimes) {
        this.openingTimes = openingTimes;
    }

    @JsonIgnore
    public Address getAddress() {
        return address;
    }

    public Long getGoodsorderproductview_id() {
        return goodsorderproductview_id;
    }

    public void setGoodsorderproductview_id(Long goodsorderproductview_id) {
        this.goodsorderproductview_id = goodsorderproductview_id;
    }

    public Long getInventoryorderproductview_id() {
        return inventoryorderproductview_id;
    }

    public void setInventoryorderproductview_id(Long inventoryorderproductview_id) {
        this.inventoryorderproductview_id = inventoryorderproductview_id;
    }

    public boolean isUsebufferworkstart() {
        return usebufferworkstart;
    }

    public void setUsebufferworkstart(boolean usebufferworkstart) {
        this.usebufferworkstart = usebufferworkstart;
    }

    public boolean isUsebufferworkend() {
        return usebufferworkend;
    }

    public void setUsebufferworkend(boolean usebufferworkend) {
        this.usebufferworkend = usebufferworkend;
    }

    public Long getBufferworkstart() {
        return bufferworkstart;
    }

    public void setBufferworkstart(Long bufferworkstart) {
        this.bufferworkstart = bufferworkstart;
    }

    public Long getBufferworkend() {
        return bufferworkend;
    }

    public void setBufferworkend(Long bufferworkend) {
        this.bufferworkend = bufferworkend;
    }

    @JsonIgnore
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Builds text such as " (08:00 - 12:00 / 12:00 - 18:00)" from the open entries of
     * openingTimes, with a leading space. A null or empty list gives "", and a list with no open
     * entry gives " ()". Example with two open entries, the first with times that format as 08:00
     * and 12:00 and the second with no start and a till of 18:00: the first appends "08:00 -
     * 12:00" and sets lastTill to its till. The second appends " / ", takes lastTill as its start,
     * then appends " - 18:00".
     */
    public String getOpeningTimesAsString() {
        StringBuilder sb = new StringBuilder();
        List<BoothopenMobile> boList = getOpeningTimes();
        if(boList != null && !boList.isEmpty()) {
            sb.append(" (");
            boolean first = true;
            // Holds the previous open entry's till so that an entry with no start can begin where
            // the last one ended. It is null before the first open entry and becomes null again
            // when an open entry has no till.
            Long lastTill = null;
            for(BoothopenMobile bo : boList){
                if(bo.isIsopen()){
                    // first is cleared after every entry, open or closed, so every open entry
                    // after index 0 gets the separator.
                    if(!first) {
                        sb.append(" / ");
                    }
                    Long from = bo.getOpenfrom();
                    Long till = bo.getOpentill();
                    // With neither a from nor a previous till, no start is written, and the entry
                    // shows only " - till" or nothing at all.
                    if(from != null){
                        sb.append(format(from));
                    }
                    else if(lastTill != null){
                        sb.append(format(lastTill));
                    }
                    if(till != null){
                        sb.append(" - ");
                        sb.append(format(till));
                    }
                    lastTill = till;
                }
                first = false;
            }
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Turns an epoch-millisecond value into 24-hour HH:mm text. The value first goes through
     * DatetimeUtils.rollToCurrentYearUTC, then SimpleDateFormat renders it in the JVM default time
     * zone with the German locale. A new formatter is built on each call, so no formatter state is
     * shared between calls.
     */
    private String format(long timestamp){
        //value=currentyear
        long rollToCurrentYearUTC = DatetimeUtils.rollToCurrentYearUTC(timestamp);
        Date date = new Date(rollToCurrentYearUTC);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.GERMANY);
        return sdf.format(date);
    }

    /**
     * Config object held next to boothconfig_id; the two are set separately, and this class does
     * not keep them in step.
     */
    @JsonIgnore
    private Boothconfig boothconfig;

    public Boothconfig getBoothconfig() {
        return boothconfig;
    }

    public void setBoothconfig(Boothconfig boothconfig) {
        this.boothconfig = boothconfig;
    }
}
