/*
 * Carries a location's description together with its location, processing and location type ids,
 * and renders itself as that description.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

public class SimpleLocation extends IdentityBase {
	private String description;
	private long location_id;
	private long processing_id;
	private long locationtype_id;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getLocation_id() {
		return location_id;
	}
	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}
	public long getProcessing_id() {
		return processing_id;
	}
	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}
	public long getLocationtype_id() {
		return locationtype_id;
	}
	public void setLocationtype_id(long locationtype_id) {
		this.locationtype_id = locationtype_id;
	}

	/**
	 * Swaps a null description for an empty string, so the result is never null and never the text
	 * "null".
	 */
	@Override
	public String toString() {
		String name = getDescription();
		if (name == null) name = "";
		return name;
	}
}
