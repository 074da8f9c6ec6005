/*
 * Derives, for a raw time record, a processing id or a processing run id other than the current
 * one, and tests whether a remote record lacks any processing link. Each method returns 0 or false
 * when its conditions fail.
 */
package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

public class TimerecordDAO {

	public synchronized static long getOtherProcessingIdForTimerecord
			(Context context, long simpleProcessingId, TimerecordRaw trr){
		long processingId = 0;
		long trrProcessingId = trr.getProcessing_id();
		// The record's processing id is returned only when it is positive and no activation names
		// it as processingorigin_id; otherwise the result is 0.
		if(trrProcessingId > 0) {
			WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
			long cnt = sqlHelper.selectCount(
					ProcessingtypeActivation.class,
					"processingorigin_id = ?",
					new String[]{"" + trrProcessingId});
			if (cnt == 0l) {
				processingId = trrProcessingId;
			}
		}
		return processingId;
	}

	public synchronized static long getOtherSimpleProcessingIdForTimerecord
			(Context context, long simpleProcessingId, TimerecordRaw trr){

		long spId = 0L;
		long trrPtaId = trr != null ? trr.getProcessingtypeactivation_id() : 0L;
		if(trr != null && trrPtaId > 0) {
			WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
			ProcessingtypeActivation trrPta = sqlHelper.select(ProcessingtypeActivation.class, trrPtaId);
			if(trrPta != null){
				long trrPtaSpId = trrPta.getProcessing_id();
				// Example: current run 3 and activation run 7 give 7, while activation run 3 gives
				// 0.
				if(trrPtaSpId > 0 && trrPtaSpId != simpleProcessingId){
					spId = trrPtaSpId;
				}
			}
		}
		return spId;
	}

	public synchronized static boolean isRemoteTimerecordWithoutProcessing
			(Context context, TimerecordRaw trr){
		return trr != null
				&& trr.isRemoterecord()
				&& trr.getProcessing_id() == 0
				&& trr.getProcessingtypeactivation_id() == 0;
	}
}
