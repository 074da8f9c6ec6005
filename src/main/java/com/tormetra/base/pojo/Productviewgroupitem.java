/*
 * Holds one entry of a Productviewgroup with its product reference, label, sequence, activity
 * window, colours and position. It also carries the attached Packingunit, Price, Offer list and
 * ProductBaseunit objects, plus a Bitmap picture kept in memory. getPackingunitName and
 * getUnitprice derive display values: when a base unit with a base packing unit is attached, both
 * use figures from that base packing unit instead of the item's own packing unit and price.
 * isActive applies the same inclusive start/end test as Productviewgroup.
 */
package com.tormetra.base.pojo;

import android.graphics.Bitmap;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.pos.calc.PosCalculationException;
import com.tormetra.pos.calc.PosCalculator;

import java.util.List;

public class Productviewgroupitem extends SyncBase {

    /**
     * Stored as a nullable Long, but the getProduct_id and setProduct_id accessors take and return
     * a primitive long, so they unbox and box the value.
     */
    private Long product_id;
    private long productviewgroup_id;

    private String label;
    private long sequence;
    private Long activefrom;
    private Long activetill;
    /**
     * These object references are set apart from their ids; packingunit_id and packingunit are
     * assigned separately, and nothing here ties them together.
     */
    private Packingunit packingunit;
    private Price price;
    private List<Offer> offers;
    private ProductBaseunit baseunit;
    private boolean showpictogram;

    private Long productviewtile_id;
    private Long fruitcolor;
    private Long packingcolor;
    private Long fontcolor;
    private Long packingunit_id;
    private Long settinggroup_id;

    private Long posrow;
    private Long poscolumn;

    public long getProductviewgroup_id() {
        return productviewgroup_id;
    }

    public void setProductviewgroup_id(long productviewgroup_id) {
        this.productviewgroup_id = productviewgroup_id;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public Long getActivefrom() {
        return activefrom;
    }

    public void setActivefrom(Long activefrom) {
        this.activefrom = activefrom;
    }

    public Long getActivetill() {
        return activetill;
    }

    public void setActivetill(Long activetill) {
        this.activetill = activetill;
    }

    /**
     * Same rule as the group: false without activefrom or before it, then true up to and including
     * activetill, or with no end when activetill is null. Example: activefrom 50 with activetill
     * null gives true for every date from 50 on.
     */
    public boolean isActive(long date){

        if( activefrom==null )
            return false;
        else if( activefrom>date )
            return false;
        else if ( activetill==null )
            return true;
        else if( date <= activetill)
            return true;
        else
            return false;
    }

    public Long getFruitcolor() {
        return fruitcolor;
    }

    public void setFruitcolor(Long fruitcolor) {
        this.fruitcolor = fruitcolor;
    }

    public Long getPackingcolor() {
        return packingcolor;
    }

    public void setPackingcolor(Long packingcolor) {
        this.packingcolor = packingcolor;
    }

    public Long getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(Long fontcolor) {
        this.fontcolor = fontcolor;
    }

    public Long getPackingunit_id() {
        return packingunit_id;
    }

    public void setPackingunit_id(Long packingunit_id) {
        this.packingunit_id = packingunit_id;
    }

    public Long getSettinggroup_id() {
        return settinggroup_id;
    }

    public void setSettinggroup_id(Long settinggroup_id) {
        this.settinggroup_id = settinggroup_id;
    }

    public Long getPosrow() {
        return posrow;
    }

    public void setPosrow(Long posrow) {
        this.posrow = posrow;
    }

    public Long getPoscolumn() {
        return poscolumn;
    }

    public void setPoscolumn(Long poscolumn) {
        this.poscolumn = poscolumn;
    }

    public Packingunit getPackingunit() {
        return packingunit;
    }

    public void setPackingunit(Packingunit packingunit) {
        this.packingunit = packingunit;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public ProductBaseunit getBaseunit() {
        return baseunit;
    }

    public void setBaseunit(ProductBaseunit baseunit) {
        this.baseunit = baseunit;
    }

    public boolean isShowpictogram() {
        return showpictogram;
    }

    public void setShowpictogram(boolean showpictogram) {
        this.showpictogram = showpictogram;
    }

    /**
     * Starts from the item's packing unit name, or the empty string when none is attached. It then
     * replaces that name with the base packing unit's name whenever baseunit and its base packing
     * unit are both present, so the base unit wins even when packingunit is null.
     */
    public String getPackingunitName() {

        String packingunitname;

        if (packingunit == null) {
            packingunitname = "";
        } else {
            packingunitname = packingunit.getName();
        }

        if (getBaseunit() != null && getBaseunit().getBasePackingunit() != null) {
            packingunitname = getBaseunit().getBasePackingunit().getName();
        }

        return packingunitname;
    }

    public Double getUnitprice() {

        // Without a price the method returns null rather than 0, so callers must handle a missing
        // value.
        if(price == null)
            return null;

        double unitprice = price.getUnitprice();
        // With a base packing unit, the price becomes the result of PosCalculator.multiplyDoubles
        // applied to the unit price and that unit's count of units. If the calculation throws, the
        // stack trace is printed and the unconverted unit price is returned.
        if (getBaseunit() != null && getBaseunit().getBasePackingunit() != null) {
            try {
                unitprice = new PosCalculator().multiplyDoubles(unitprice, getBaseunit().getBasePackingunit().getCountofunits());
            } catch (PosCalculationException e) {
                e.printStackTrace();
            }
        }

        return unitprice;
    }

    /**
     * Picture kept in memory with the item; it is set only through setProductPicture.
     */
    private Bitmap productPicture;

    public Bitmap getProductPicture() {
        return productPicture;
    }

    public void setProductPicture(Bitmap productPicture) {
        this.productPicture = productPicture;
    }

    public Long getProductviewtile_id() {
        return productviewtile_id;
    }

    public void setProductviewtile_id(Long productviewtile_id) {
        this.productviewtile_id = productviewtile_id;
    }
}
