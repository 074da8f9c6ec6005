/*
 * Carries a location type's description with its location type and processing ids, and renders
 * itself as that description.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

public class SimpleLocationtype extends IdentityBase {
	private String description;
	private long locationtype_id;
	private long processing_id;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getLocationtype_id() {
		return locationtype_id;
	}
	public void setLocationtype_id(long locationtype_id) {
		this.locationtype_id = locationtype_id;
	}
	public long getProcessing_id() {
		return processing_id;
	}
	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	/**
	 * A null description becomes an empty string, so toString never returns null.
	 */
	@Override
	public String toString() {
		String name = getDescription();
		if (name == null) name = "";
		return name;
	}
}
