/*
 * Holds one Productviewgroup record as synced data: label, sequence, an optional activity window,
 * layout flags, colour and position values, a template reference and its list of
 * Productviewgroupitem entries. Apart from plain getters and setters, only isActive has logic; it
 * tests a timestamp against the activefrom/activetill window. Each _id field and its matching
 * object field, such as productviewgrouptemplate_id and template, is set on its own, and no code
 * here keeps the two in step.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.util.List;

public class Productviewgroup extends SyncBase{

    /**
     * Primitive long ids default to 0 when never set, unlike the nullable Long ids below, which
     * stay null until assigned.
     */
    private long productgroup_id;
    private long productview_id;

    private String label;
    private long sequence;
    /**
     * Null until setProductviewgroupitemList is called; the getter hands out the same list
     * instance, so changes made through it show up in this group.
     */
    private List<Productviewgroupitem> productviewgroupitemList;
    /**
     * Read by isActive: a null activefrom means the group is never active, and a null activetill
     * means the window has no end.
     */
    private Long activefrom;
    private Long activetill;
    private boolean useexactpositioning;
    private boolean fillemptyrows;
    private boolean showpictogram;
    private Long productviewgrouptemplate_id;
    private Productviewgrouptemplate template;

    private Long productviewtile_id;
    private Long parent_id;

    /**
     * Raw pictogram bytes; the getter and setter pass the array reference through without copying
     * it.
     */
    private byte[] pictogram;

    private long productviewgrouptiletype_id;
    private Long fruitcolor;
    private Long packingcolor;
    private Long fontcolor;

    private Long posrow;
    private Long poscolumn;

    public long getProductgroup_id() {
        return productgroup_id;
    }

    public void setProductgroup_id(long productgroup_id) {
        this.productgroup_id = productgroup_id;
    }

    public long getProductview_id() {
        return productview_id;
    }

    public void setProductview_id(long productview_id) {
        this.productview_id = productview_id;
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

    public List<Productviewgroupitem> getProductviewgroupitemList() {
        return productviewgroupitemList;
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

    public void setProductviewgroupitemList(List<Productviewgroupitem> productviewgroupitemList) {
        this.productviewgroupitemList = productviewgroupitemList;
    }

    public boolean isUseexactpositioning() {
        return useexactpositioning;
    }

    public void setUseexactpositioning(boolean useexactpositioning) {
        this.useexactpositioning = useexactpositioning;
    }

    public Long getProductviewgrouptemplate_id() {
        return productviewgrouptemplate_id;
    }

    public void setProductviewgrouptemplate_id(Long productviewgrouptemplate_id) {
        this.productviewgrouptemplate_id = productviewgrouptemplate_id;
    }

    public Productviewgrouptemplate getTemplate() {
        return template;
    }

    public void setTemplate(Productviewgrouptemplate template) {
        this.template = template;
    }

    /**
     * Returns true only when activefrom is set, activefrom <= date, and either activetill is null
     * or date <= activetill, so both ends are inclusive. Example: with activefrom 100 and
     * activetill 200, date 99 gives false, dates 100 and 200 give true, and 201 gives false.
     */
    public boolean isActive(long date){

        // A missing start makes the group inactive even when activetill is set.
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

    public boolean isFillemptyrows() {
        return fillemptyrows;
    }

    public void setFillemptyrows(boolean fillemptyrows) {
        this.fillemptyrows = fillemptyrows;
    }

    public Long getProductviewtile_id() {
        return productviewtile_id;
    }

    public void setProductviewtile_id(Long productviewtile_id) {
        this.productviewtile_id = productviewtile_id;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public byte[] getPictogram() {
        return pictogram;
    }

    public void setPictogram(byte[] pictogram) {
        this.pictogram = pictogram;
    }

    public long getProductviewgrouptiletype_id() {
        return productviewgrouptiletype_id;
    }

    public void setProductviewgrouptiletype_id(long productviewgrouptiletype_id) {
        this.productviewgrouptiletype_id = productviewgrouptiletype_id;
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

    public boolean isShowpictogram() {
        return showpictogram;
    }

    public void setShowpictogram(boolean showpictogram) {
        this.showpictogram = showpictogram;
    }
}
