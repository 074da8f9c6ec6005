/*
 * Holds one activation of a processing type within a processing: ids tying it to its processing,
 * type, origin and cost center, a time span from activefrom to activelast, and a finished flag.
 * Each span setter fills in the other end while that end is still zero, so setting only one end
 * gives a single-point span.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

public class ProcessingtypeActivation extends IdentityBase {
	private long processingorigin_id;
	private long processing_id;
	private long processingtype_id;
	private long costcenter_id;
	private long activefrom;
	private long activelast;
	private boolean finished;

	public ProcessingtypeActivation() {
		super();
	}

	/**
	 * Every other field stays zero or false, so the span counts as unset until one of the span
	 * setters runs.
	 */
	public ProcessingtypeActivation(long processing_id) {
		super();
		this.processing_id = processing_id;
	}

	public long getProcessingorigin_id() {
		return processingorigin_id;
	}
	public void setProcessingorigin_id(long processingorigin_id) {
		this.processingorigin_id = processingorigin_id;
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
	public long getCostcenter_id() {
		return costcenter_id;
	}
	public void setCostcenter_id(long costcenter_id) {
		this.costcenter_id = costcenter_id;
	}
	public long getActivefrom() {
		return activefrom;
	}
	/**
	 * Zero means unset: on a fresh object setActivefrom(100) also makes activelast 100, but if
	 * setActivelast(200) came first, setActivefrom(100) leaves activelast at 200.
	 */
	public void setActivefrom(long activefrom) {
		this.activefrom = activefrom;
		// An unset activelast defaults to activefrom.
		if (this.activelast == 0) this.activelast = this.activefrom;
	}
	public long getActivelast() {
		return activelast;
	}
	public void setActivelast(long activelast) {
		this.activelast = activelast;
		// An unset activefrom defaults to activelast.
		if (this.activefrom == 0) this.activefrom = this.activelast;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
