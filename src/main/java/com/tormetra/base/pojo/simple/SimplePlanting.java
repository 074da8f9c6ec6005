/*
 * Describes a planting within a processing: ids for its field, location, variety and crop, the
 * planting, variety and crop descriptions, a machine flag and a list of SimplePlantingpartItem
 * entries. Its text form joins the planting and crop descriptions and passes the result through
 * CodecUtils.encodingHack.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;
import com.tormetra.android.common.util.CodecUtils;

import java.util.ArrayList;
import java.util.List;

public class SimplePlanting extends IdentityBase {

	private long processing_id;
	private long planting_id;
	private String description;
	private long field_id;
	private long location_id;
	private long variety_id;
	private String variety_decription;
	private long crop_id;
	private String crop_description;
	private boolean withmachine;
	/**
	 * Starts as an empty ArrayList, so getPartitems returns a list callers can add to until
	 * setPartitems replaces it; the getter hands out this list itself, so changes made through it
	 * show up here.
	 */
	private List<SimplePlantingpartItem> partitems = new ArrayList<SimplePlantingpartItem>();

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getPlanting_id() {
		return planting_id;
	}

	public void setPlanting_id(long planting_id) {
		this.planting_id = planting_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getField_id() {
		return field_id;
	}

	public void setField_id(long field_id) {
		this.field_id = field_id;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getVariety_id() {
		return variety_id;
	}

	public void setVariety_id(long variety_id) {
		this.variety_id = variety_id;
	}

	public String getVariety_decription() {
		return variety_decription;
	}

	public void setVariety_decription(String variety_decription) {
		this.variety_decription = variety_decription;
	}

	public long getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(long crop_id) {
		this.crop_id = crop_id;
	}

	public String getCrop_description() {
		return crop_description;
	}

	public void setCrop_description(String crop_description) {
		this.crop_description = crop_description;
	}

	public List<SimplePlantingpartItem> getPartitems() {
		return partitems;
	}

	/**
	 * Stores the given list itself, so later changes by the caller appear here; passing null makes
	 * getPartitems return null.
	 */
	public void setPartitems(List<SimplePlantingpartItem> partitems) {
		this.partitems = partitems;
	}

	public boolean isWithmachine() {
		return withmachine;
	}

	public void setWithmachine(boolean withmachine) {
		this.withmachine = withmachine;
	}

    @Override
    public String toString() {
        // Null descriptions become empty strings first: description "North" with no crop
        // description gives "North ()" before encodingHack, and crop "Wheat" gives "North
        // (Wheat)".
        String d = getDescription();
        if (d == null) d = "";
        String cd = getCrop_description();
        if (cd == null) cd = "";
        String name = d + " (" + cd + ")";
        name = CodecUtils.encodingHack(name);
        return name;
    }
}
