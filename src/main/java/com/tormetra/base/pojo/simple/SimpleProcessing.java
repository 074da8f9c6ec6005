/*
 * Records one processing run: its type id and type text, start and end times, creator and work
 * group, sync and abort flags, activity, start and end location tags, picking state and end type.
 * It also holds the run's ProcessingtypeActivation list and its TimerecordRaw list. Both lists
 * start as null; only the time record list has an add method, which creates the list on first use.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.ArrayList;
import java.util.List;

public class SimpleProcessing extends IdentityBase {
	
	private String type;
	private long processingtype_id;
	private long start;
	private long end;
	private long creator_person_id;
	private long workgroup_id;
	private boolean synced;
	private boolean aborted;
	private long activity_id;
	private long start_locationtag_id;
	private long end_locationtag_id;
	private long pickingstate;
	private long processingendtype_id;

	/**
	 * Stays null until setProcessingtypeActivations is called, and nothing here creates it, so
	 * callers of getProcessingtypeActivations must handle null.
	 */
	private List<ProcessingtypeActivation> ptas;
	private List<TimerecordRaw> timerecordRaws;

	public SimpleProcessing() {
	}

	/**
	 * Sets only start, type and creator; end and every other id stay zero, both flags false and
	 * both lists null.
	 */
	public SimpleProcessing(long start, long processingtype_id, long creator_person_id) {
		this.start = start;
		this.processingtype_id = processingtype_id;
		this.creator_person_id = creator_person_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public long getCreator_person_id() {
		return creator_person_id;
	}

	public void setCreator_person_id(long creator_person_id) {
		this.creator_person_id = creator_person_id;
	}

	public long getWorkgroup_id() {
		return workgroup_id;
	}

	public void setWorkgroup_id(long workgroup_id) {
		this.workgroup_id = workgroup_id;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public long getEnd_locationtag_id() {
		return end_locationtag_id;
	}

	public void setEnd_locationtag_id(long end_locationtag_id) {
		this.end_locationtag_id = end_locationtag_id;
	}

	public long getStart_locationtag_id() {
		return start_locationtag_id;
	}

	public void setStart_locationtag_id(long start_locationtag_id) {
		this.start_locationtag_id = start_locationtag_id;
	}

	public long getProcessingendtype_id() {
		return processingendtype_id;
	}

	public void setProcessingendtype_id(long processingendtype_id) {
		this.processingendtype_id = processingendtype_id;
	}

	public long getPickingstate() {
		return pickingstate;
	}

	public void setPickingstate(long pickingstate) {
		this.pickingstate = pickingstate;
	}

	public void setProcessingtypeActivations(List<ProcessingtypeActivation> ptas) {
		this.ptas = ptas;
	}

	public List<ProcessingtypeActivation> getProcessingtypeActivations() {
		return ptas;
	}

	/**
	 * Keeps the caller's list itself, so later addTimerecordRaw calls append to that same list.
	 */
	public void setTimerecordRaws(List<TimerecordRaw> trr) {
		this.timerecordRaws = trr;
	}

	public List<TimerecordRaw> getTimerecordRaws() {
		return this.timerecordRaws;
	}

	/**
	 * Creates an ArrayList while the list is null, so adding works on a new object; after
	 * setTimerecordRaws(null) the next call starts a fresh list.
	 */
	public void addTimerecordRaw(TimerecordRaw trr) {
		if (this.timerecordRaws == null) this.timerecordRaws = new ArrayList<TimerecordRaw>();
		this.timerecordRaws.add(trr);
	}

}
