/*
 * Describes one part of a planting, tied to its processing and planting ids, with a text prefix
 * and a machine flag, built on SelectableColoredBase.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.SelectableColoredBase;

public class SimplePlantingpartItem extends SelectableColoredBase {
	
	private long processing_id;
	private long planting_id;
	private String prefix;
	private boolean withmachine;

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

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public boolean isWithmachine() {
		return withmachine;
	}

	public void setWithmachine(boolean withmachine) {
		this.withmachine = withmachine;
	}

	@Override
	public String toString() {
		// Shows the prefix followed by the value of getId(): prefix "R" with id 12 gives "R12",
		// and a null prefix gives just "12".
		String prefix = getPrefix();
		if (prefix == null) prefix = "";
		return prefix + getId();
	}
}
