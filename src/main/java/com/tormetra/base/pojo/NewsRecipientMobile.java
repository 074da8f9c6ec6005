/*
 * Links one news entry, through news_id, to an audience limited by optional location and price
 * category ids, with a validity window. validfrom is required, while expirydate may be null. The
 * two text fields are separate strings that nothing here derives from the numeric times, so they
 * have to be set on their own.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

public class NewsRecipientMobile extends SyncBase {

    private long news_id;
    /**
     * Nullable, unlike news_id. The same holds for pricecategory_id below.
     */
    private Long location_id;
    private Long pricecategory_id;
    private long validfrom;
    /**
     * Not filled by the constructor and never computed from validfrom.
     */
    private String validfromtext;
    private Long expirydate;
    private String expirydatetext;

    public NewsRecipientMobile() {
    }

    /**
     * Leaves validfromtext and expirydatetext null.
     */
    public NewsRecipientMobile(long id, long news_id, Long location_id, Long pricecategory_id, long validfrom, Long expirydate) {
        setId(id);
        this.news_id = news_id;
        this.location_id = location_id;
        this.pricecategory_id = pricecategory_id;
        this.validfrom = validfrom;
        this.expirydate = expirydate;
    }

    public long getNews_id() {
        return news_id;
    }

    public void setNews_id(long news_id) {
        this.news_id = news_id;
    }

    public Long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(Long location_id) {
        this.location_id = location_id;
    }

    public Long getPricecategory_id() {
        return pricecategory_id;
    }

    public void setPricecategory_id(Long pricecategory_id) {
        this.pricecategory_id = pricecategory_id;
    }

    public long getValidfrom() {
        return validfrom;
    }

    public void setValidfrom(long validfrom) {
        this.validfrom = validfrom;
    }

    public Long getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(Long expirydate) {
        this.expirydate = expirydate;
    }

    public String getValidfromtext() {
        return validfromtext;
    }

    public void setValidfromtext(String validfromtext) {
        this.validfromtext = validfromtext;
    }

    public String getExpirydatetext() {
        return expirydatetext;
    }

    public void setExpirydatetext(String expirydatetext) {
        this.expirydatetext = expirydatetext;
    }
}
