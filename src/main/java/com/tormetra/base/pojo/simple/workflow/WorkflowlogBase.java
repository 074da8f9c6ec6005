/*
 * Holds the shared state of a workflow log entry: start and end times kept as text, plus person,
 * workflow, location and device ids, a transfer count and a flag. The getters implement
 * IWorkflowlog, and plain setters fill the fields. Times can be set and read either as strings or
 * as epoch milliseconds. The millisecond forms convert through DatetimeUtils with one pattern, so
 * both views address the same two fields.
 */
package com.tormetra.base.pojo.simple.workflow;

import com.tormetra.android.common.pojo.IdentityBase;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.base.poji.IWorkflowlog;

import java.text.ParseException;

public abstract class WorkflowlogBase extends IdentityBase implements IWorkflowlog {

	/**
	 * Holds text in the pattern yyyy-MM-dd HH:mm:ss when set through setStarttimeFromLong, but
	 * setStarttime stores any string unchecked, and getStarttimeAsLong must later parse it.
	 */
	protected String starttime;
	protected String endtime;
	protected Long personId;
	protected long workflowId;
	protected long locationId;
	protected long deviceId;
	protected boolean hasCashdeskcountingprotocol;
	protected Integer transfercount;


	/**
	 * The pattern has no millisecond field, so a value set here and read back through
	 * getStarttimeAsLong carries only whole seconds.
	 */
	public void setStarttimeFromLong(long startmillis){
		starttime = DatetimeUtils.format(startmillis, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A start time that fails to parse is logged and yields 0 rather than an exception, so callers
	 * cannot tell a bad value from epoch zero.
	 */
	public long getStarttimeAsLong(){
		long srttime = 0l;
		try {
			srttime = DatetimeUtils.getTimestampFromString(starttime, "yyyy-MM-dd HH:mm:ss", null);
		} catch(ParseException pe) {
			WiLog.e(pe);
		}
		return srttime;
	}

	public void setEndtimeFromLong(long endmillis){
		endtime = DatetimeUtils.format(endmillis, "yyyy-MM-dd HH:mm:ss");
	}

	public long getEndtimeAsLong(){
		long time = 0l;
		try {
			time = DatetimeUtils.getTimestampFromString(endtime, "yyyy-MM-dd HH:mm:ss", null);
		} catch(ParseException pe) {
			WiLog.e(pe);
		}
		return time;
	}

	@Override
	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(final String starttime) {
		this.starttime = starttime;
	}

	@Override
	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(final String endtime) {
		this.endtime = endtime;
	}

	public boolean isHasCashdeskcountingprotocol() {
		return hasCashdeskcountingprotocol;
	}

	public void setHasCashdeskcountingprotocol(final boolean hasCashdeskcountingprotocol) {
		this.hasCashdeskcountingprotocol = hasCashdeskcountingprotocol;
	}

	@Override
	public Long getPersonId() {
		return personId;
	}

	public void setPersonId(final Long personId) {
		this.personId = personId;
	}

	@Override
	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(final long workflowId) {
		this.workflowId = workflowId;
	}

	@Override
	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(final long locationId) {
		this.locationId = locationId;
	}

	@Override
	public Integer getTransfercount() {
		return transfercount;
	}

	public void setTransfercount(final Integer transfercount) {
		this.transfercount = transfercount;
	}

	@Override
	public boolean hasCashdeskcountingprotocol() {
		return hasCashdeskcountingprotocol;
	}

	/**
	 * Boxes the primitive deviceId, so unlike getPersonId this never returns null; an unset device
	 * reads as 0.
	 */
	@Override
	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(final long deviceId) {
		this.deviceId = deviceId;
	}
}
