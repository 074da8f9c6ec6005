/*
 * Reconciles time records between local raw punch rows (TimerecordRaw, TimerecordRawStatus) and
 * synced TimerecordMobile objects, and writes a Timerecordprotocol row each time a
 * TimerecordMobile is saved. On a select response, server records whose local copy is already
 * closed are dropped before the base class handles the response; the rest are then merged back
 * into raw rows. Before saving, raw rows are first booked into TimerecordMobile objects, and raw
 * status rows are then booked into event protocols. Each pass runs in its own sync-save
 * transaction. The sqlHelper and dbc fields are shared by all the lookups.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpCommunicationPolicy;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TimerecordSyncService extends SyncService
{

	private static final String LOGTAG = TimerecordSyncService.class.getName();
	protected WibaseDatabaseController dbc;
	/**
	 * Default passed on by the one-argument syncSave, together with tryWithIdFromRanges.
	 */
	protected boolean immediately = false;
	protected boolean tryWithIdFromRanges = true;
	public TimerecordSyncService(String name)
	{
		super(name);
	}

	@Override
	protected HttpCommunication getHttpCommunication() 
	{
		// Allows one attempt of up to 120 seconds, with no retries.
		HttpCommunicationPolicy policy = new HttpCommunicationPolicy();
		policy.setInitialTimeoutMs(120000);
		policy.setMaxNumRetries(0);
		return new HttpCommunication(this, policy);
	}
	
	@Override
	protected void init()
	{
		super.init();
		// Runs after super.init(), so dbc wraps whatever sqlHelper the base initialization has
		// left.
		dbc =  WibaseDatabaseController.getInstance(sqlHelper);
	}
	
	@Override
	protected void initSyncConf()
	{
		WiLog.d(LOGTAG, "init syncconf");
		SyncApp.init();
	}
	
	@Override
	protected void onSelectResponse(SyncSelectResponse resp)
	{
		SelectResult trmResult = getSelectResultIfNotEmpty(resp, TimerecordMobile.class);
		if (trmResult != null)
		{
			// Replaces the objects on the result that resp holds, so the base class stores only
			// the filtered list. Merging into raw rows runs after the base class has handled the
			// response.
			trmResult.setObjects(resolveTimerecordConflicts(trmResult.getObjects()));
			super.onSelectResponse(resp);
			mergeTimerecords(trmResult.getObjects());
		}
		else
		{
			super.onSelectResponse(resp);
		}
	}

	@Override
	protected void onBeforeSave(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements)
	{
		bookTimerecords(preSaveWriteStatements, postSaveWriteStatements);
	}

	/**
	 * Drops each server record whose local copy exists and has an end greater than 0, so a locally
	 * closed record is not reopened. A local end of 0, or no local copy, keeps the record. Null or
	 * empty input is returned as is.
	 */
	protected List<Syncable> resolveTimerecordConflicts (List<Syncable> trms)
	{
		if (!isNullOrEmpty(trms))
		{
			List<Syncable> trms2Ret = new ArrayList<Syncable>();
			for (Syncable s : trms)
			{
				boolean add = true;
				TimerecordMobile trm = (TimerecordMobile) s;				
				TimerecordMobile trmLocal = getTimerecordMobileById(trm.getId());
				if (trmLocal != null && trmLocal.getEnd() > 0)
				{
					add = false;
				}					
				if (add)
				{
					trms2Ret.add(s);
				}
			}
			return trms2Ret;			
		}
		else
		{
			return trms;
		}
	}
	
	protected void onTimerecordConflict(TimerecordMobile trmServer, TimerecordMobile trmLocal)
	{
		if (trmServer != null && trmLocal != null)
		{
			String msg = buildTimecordConflictMessage(trmServer, trmLocal);
			WiLog.w(LOGTAG, msg);
		}
	}
	
	protected String buildTimecordConflictMessage (TimerecordMobile trmServer, TimerecordMobile trmLocal)
	{
		return "overwrite of local timerecord (" + trmLocal.toString() +") by remote timerecord from server (" + trmServer.toString() + ") prevented!";
	}
	
	protected void mergeTimerecords(List<Syncable> trms)
	{
		long start = DatetimeUtils.currentTimeMillisUTC();
		List<Syncable> deletedTrms = new ArrayList<Syncable>();
		List<Syncable> undeletedTrms = new ArrayList<Syncable>();
		for (Syncable s : trms)
		{
			if (s.getLastAction().equalsIgnoreCase("D"))
			{
				deletedTrms.add(s);
			}
			else
			{
				undeletedTrms.add(s);
			}
		}
		
		WiLog.d(LOGTAG, deletedTrms.size() + " timerecords deleted");
		WiLog.d(LOGTAG, undeletedTrms.size() + " timerecords not deleted");
		
		for (Syncable s : deletedTrms)
		{
			TimerecordMobile trm = (TimerecordMobile) s;
			TimerecordRaw trr = getTimerecordRawByTimerecordMobileId(trm.getId());
			if (trr != null)
			{
				sqlHelper.delete(trr);
			}
		}
		
		List<TimerecordMobile> lastCreated = getLastCreatedTimerecords(undeletedTrms);
		for (Syncable obi : lastCreated)
		{
			String lastAction = obi.getLastAction();
			if (lastAction != null && (lastAction.equalsIgnoreCase("I") || lastAction.equalsIgnoreCase("U")))
			{
				mergeTimerecord((TimerecordMobile) obi);
			}
		}
		long end = DatetimeUtils.currentTimeMillisUTC();
		long delta = end - start;
		WiLog.d(LOGTAG, delta + " millis needed for mergeTimerecords");
	}
	
	/**
	 * Keeps the record with the greatest start for each person. For example, person 7 with starts
	 * 100 and 200 keeps the 200 one. On equal starts the first record seen stays, because the
	 * comparison is strict. Person ids of 0 or less are skipped. The output order follows the
	 * HashMap and is not defined.
	 */
	protected List<TimerecordMobile> getLastCreatedTimerecords(List<Syncable> trms)
	{
		long start = DatetimeUtils.currentTimeMillisUTC();
		Map<Long, TimerecordMobile> lastCreated = new HashMap<Long, TimerecordMobile>();
		for (Syncable s : trms)
		{
			TimerecordMobile trm = (TimerecordMobile) s;
			long personId = trm.getPerson_id(); 
			if (personId > 0)
			{
				TimerecordMobile lastTrm = lastCreated.get(personId);
				if (lastTrm != null)
				{
					if (lastTrm.getStart() < trm.getStart())
					{
						lastCreated.put(personId, trm);
					}
				}
				else
				{
					lastCreated.put(personId, trm);
				}
			}
		}
		List<TimerecordMobile> l = new ArrayList<TimerecordMobile>();
		l.addAll(lastCreated.values());
		long end = DatetimeUtils.currentTimeMillisUTC();
		long delta = end - start;
		WiLog.d(LOGTAG, delta + " millis needed for getLastCreatedTimerecords");
		return l;
	}
	
	protected void mergeTimerecord(TimerecordMobile trm)
	{
		TimerecordRaw trr = getTimerecordRawByTimerecordMobileId(trm.getId());
		// A closed server record closes its raw row and marks it endbooked and finished, so
		// getUnbookedTimerecordsRaw no longer selects it. A closed record without a raw row
		// changes nothing.
		if (trm.getEnd() > 0)
		{
			if (trr != null)
			{
				trr.setEnd(trm.getEnd());
				trr.setEndbooked(true);
				trr.setFinished(true);
				sqlHelper.update(trr);
			}
		}
		else
		{
			// An open record gets a new raw row only if none exists and the person is stored
			// locally. An open record that already has a raw row is left unchanged.
			if (trr == null)
			{
				PersonMobile pm = sqlHelper.select(PersonMobile.class, trm.getPerson_id());
				if (pm != null)
				{
					trr = new TimerecordRaw();
					trr.setTimerecordmobile_id(trm.getId());
					trr.setPerson_id(pm.getId());
					String tag = pm.getTag();
					// A non-empty person tag identifies the row. Without one, a barcode built from
					// the person id is stored instead.
					if (tag != null && !tag.isEmpty())
					{
						trr.setTag(tag);						
					}
					else
					{
						String barcode = BarcodeUtils.createPersoncode(pm.getId());						
						trr.setBarcode(barcode);
					}
					trr.setProcessing_id(trm.getProcessing_id());
					trr.setProcessingtype_id(trm.getProcessingtype_id());
					trr.setLocation_id(trm.getLocation_id());
					trr.setStart(trm.getStart());
					trr.setStartbooked(true);
					// Flagged as remote so that bookTimerecordObjects does not create a second
					// TimerecordMobile for it if the mobile record goes missing.
					trr.setRemoterecord(true);
					sqlHelper.insertWithNextPositiveId(trr);
				}
			}
		}
	}
	
	protected void bookTimerecords (List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements)
	{
		// Objects are booked first, so raw rows that gain a TimerecordMobile id in that pass can
		// already be resolved when their statuses are booked.
		bookTimerecordObjects(preSaveWriteStatements, postSaveWriteStatements);
		bookTimerecordStatusses(preSaveWriteStatements, postSaveWriteStatements);
	}
	
	protected void bookTimerecordObjects(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements)
	{
		long start = DatetimeUtils.currentTimeMillisUTC();
		List<TimerecordRaw> timerecordsRaw = getUnbookedTimerecordsRaw();
		beginForSyncSaveTransaction();
		for (TimerecordRaw trr:timerecordsRaw)
		{
			TimerecordMobile trm = getTimerecordMobileById(trr.getTimerecordmobile_id());
			boolean book = true;			
			boolean exists = false;
			// A raw row that already points to a stored TimerecordMobile is only updated, not
			// recreated.
			if (trm != null)
			{
				exists = true;
			}
			else
			{
				PersonMobile pm = dbc.getPersonMobileByTimerecordRaw(trr);
				if (pm != null)
				{
					// A remote row without its mobile record is skipped and stays unbooked.
					if (trr.isRemoterecord())
					{
						book = false;	
					}
					else
					{
						// A missing activation still books the record, but without processing ids,
						// and logs a warning.
						ProcessingtypeActivation pta = getProcessingtypeActivation(trr.getProcessingtypeactivation_id()); 
						trm = new TimerecordMobile();
						trm.setPerson_id(pm.getId());						
						trm.setStart(trr.getStart());
						trr.setStartbooked(true);
						if (pta != null)
						{
							long processingId = pta.getProcessingorigin_id();
							trr.setProcessing_id(processingId);
							trm.setProcessing_id(processingId);							
							
							long processingtypeId = trr.getProcessingtype_id();
							// By default the activation's processing type always wins. A subclass
							// returning false keeps the raw row's own type unless that type is 0.
							if (shouldProcessingtypeIdBeSetByProcessingtypeActivation() || processingtypeId == 0)
							{
								processingtypeId = pta.getProcessingtype_id();
								trr.setProcessingtype_id(processingtypeId);								
							}
							trm.setProcessingtype_id(processingtypeId);
						}
						else
						{
							WiLog.w(LOGTAG, "Could not Sync ProcessingtypeActivation with:" + trr.getProcessingtypeactivation_id() + " for TimerecordRaw " + trr.getId() + "/ " + trr.getPerson_id() + " not found!");
						}
					}
				}
				else
				{					      
					book = false;
				}
			}
				
			if (book)
			{
				boolean needsUpdate = false;
				// Only finished raw rows copy their end and end processing. An open existing
				// record therefore triggers no save, but its raw row is still written below.
				if (trr.isFinished())
				{
					trm.setEnd(trr.getEnd());
					long endPtaId = trr.getEndprocessingtypeactivation_id();
					if (endPtaId > 0)
					{
						ProcessingtypeActivation endPta = getProcessingtypeActivation(endPtaId);
						if (endPta != null)
						{
							trm.setEndprocessing_id(endPta.getProcessingorigin_id());
						}
					}
					trr.setEndbooked(true);
					needsUpdate = true;
				}
				// A new record is always saved. Its generated id is then written back to the raw
				// row so later passes find it.
				if (exists && needsUpdate)
				{
					syncSave(trm);
				}
				else if (!exists)
				{
					syncSave(trm);
					trr.setTimerecordmobile_id(trm.getId());
				}		
				updateObjectForSyncSave(trr);
			}
		}		
		commitForSyncSaveTransaction();
		long end = DatetimeUtils.currentTimeMillisUTC();
		long delta = end - start;
		WiLog.d(LOGTAG, delta + " millis needed for bookTimerecordObjects");
	}
	
	protected boolean shouldProcessingtypeIdBeSetByProcessingtypeActivation()
	{
		return true;
	}
	
	/**
	 * Each unbooked status whose raw row maps to a TimerecordMobile becomes an "E" protocol
	 * carrying the event and status types. A status without such a mapping stays unbooked and is
	 * retried on the next pass.
	 */
	protected void bookTimerecordStatusses(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements)
	{
		long start = DatetimeUtils.currentTimeMillisUTC();
		List<TimerecordRawStatus> trrStatusses = getUnbookedTimerecordRawStatusses();
		beginForSyncSaveTransaction();
		for (TimerecordRawStatus trrStatus : trrStatusses)
		{
			long trrId = trrStatus.getTimerecordraw_id();
			TimerecordMobile trm = getTimerecordMobileByTimerecordRawId(trrId);
			if (trm != null)
			{
				Timerecordprotocol trmProt = createTimerecordprotocol(trm, "E");
				fillTimerecordprotocol(trmProt, trm, trrStatus.getOperationtime());
				long eventtypeId = trrStatus.getProtocoleventtype_id();
				long startStatusTypeId = trrStatus.getStart_timerecordstatustype_id();
				long endStatusTypeId = trrStatus.getEnd_timerecordstatustype_id();
				long preTrrId = trrStatus.getPre_timerecordraw_id();
				long postTrrId = trrStatus.getPost_timerecordraw_id();
				trmProt.setProtocoleventtype_id(eventtypeId);
				trmProt.setStart_timerecordstatustype_id(startStatusTypeId);
				trmProt.setEnd_timerecordstatustype_id(endStatusTypeId);
				// Pre and post links are given as raw row ids and are translated to
				// TimerecordMobile ids. A link that cannot be resolved, or an id of 0 or less,
				// leaves the field unset.
				if (preTrrId > 0)
				{
					TimerecordMobile preTrm = getTimerecordMobileByTimerecordRawId(preTrrId);
					if (preTrm != null)
					{
						trmProt.setPre_timerecord_id(preTrm.getId());
					}
				}
				if (postTrrId > 0)
				{
					TimerecordMobile postTrm = getTimerecordMobileByTimerecordRawId(postTrrId);
					if (postTrm != null)
					{
						trmProt.setPost_timerecord_id(postTrm.getId());
					}
				}
				syncSave(trmProt);
				trrStatus.setBooked(true);
				updateObjectForSyncSave(trrStatus);
			}
		}			
		commitForSyncSaveTransaction();
		long end = DatetimeUtils.currentTimeMillisUTC();
		long delta = end - start;
		WiLog.d(LOGTAG, delta + " millis needed for bookTimerecordStatusses");
	}
	
	@Override
	protected int syncSave(Syncable s)
	{
		return syncSave(s, immediately, tryWithIdFromRanges);
	}
	
	@Override
	protected int syncSave(Syncable s, boolean immediately, boolean tryWithIdFromRanges)
	{
		// Any result other than 1 is recorded as an update.
		int dbAction = super.syncSave(s, immediately, tryWithIdFromRanges);
		String operationtype = "U";

		// db action 1 means the object was inserted
		if(dbAction == 1)
		{
			operationtype = "I";
		}
		
		// Runs after the object itself is saved, so the protocol reads its final id.
		maybeSyncSaveTimerecordprotocol(s, operationtype, immediately, tryWithIdFromRanges);
		
		return dbAction;
	}
	
	protected void maybeSyncSaveTimerecordprotocol(Syncable s, String operationtype, boolean immediately, boolean tryWithIdFromRanges)
	{
		if (s instanceof TimerecordMobile)
		{
			/*
			 * Get protocol:
			 * - on an update of a previously inserted timerecord, take the existing insert protocol if there is one
			 * - otherwise create a new one
			 */
			boolean update;
			if (operationtype.equals("U") && s.getLastAction().equals("I"))
			{
				update = true;
			}
			else
			{
				update = false; 
			}

			TimerecordMobile trm = (TimerecordMobile) s;
			Timerecordprotocol protocol;
			if (update)
			{
				protocol = getTimerecordprotocol(trm);
				if (protocol == null)
				{
					protocol = createTimerecordprotocol(trm, operationtype);						
				}				
			}
			else
			{
				protocol = createTimerecordprotocol(trm, operationtype);					
			}
			fillTimerecordprotocol(protocol, trm, DatetimeUtils.currentTimeMillisUTC());
			// Calls the base class directly, so saving the protocol does not pass back through
			// this class's syncSave override.
			super.syncSave(protocol, immediately, tryWithIdFromRanges);
		}		
	}
	
	protected Timerecordprotocol getTimerecordprotocol(TimerecordMobile trm)
	{
		// Fetches sqlHelper lazily in case this is called before init().
		if (sqlHelper == null)
			sqlHelper = getSqlHelper();
		
		// Matches only the insert protocol of this record and returns the first match, or null if
		// there is none.
		String[] whereArgs = {"" + trm.getId(), "I"};
		List<Timerecordprotocol> l = sqlHelper.select(Timerecordprotocol.class, "timerecord_id = ? AND operationtype = ?", whereArgs);
		if (l != null && !l.isEmpty())
		{
			return l.get(0);
		}
		else
		{
			return null;
		}
	}
	
	protected Timerecordprotocol createTimerecordprotocol(TimerecordMobile trm, String operationtype)
	{
		// Sets only the operation type; fillTimerecordprotocol supplies all the other fields.
		Timerecordprotocol protocol = new Timerecordprotocol();
		protocol.setOperationtype(operationtype);
		return protocol;
	}
	
	protected void fillTimerecordprotocol(Timerecordprotocol protocol, TimerecordMobile trm, long operationtime)
	{
		Processing processing = null;
		long pid;
		// A closed record credits its end processing and an open one credits its start processing.
		// A pid of 0, or a processing that is not found, leaves the operation person and
		// processing unset.
		if (trm.getEnd() > 0)
		{
			pid = trm.getEndprocessing_id();
		}
		else
		{
			pid = trm.getProcessing_id();
		}
		if (pid != 0)
		{
			processing = sqlHelper.select(Processing.class, pid);
		}
		if (processing != null)
		{
			protocol.setOperation_person_id(processing.getCreator_person_id());
			protocol.setOperation_processing_id(processing.getId());
		}
		protocol.setOperationtime(operationtime);
		protocol.setTimerecord_id(trm.getId());
		protocol.setProcessing_id(trm.getProcessing_id());
		protocol.setStart(trm.getStart());
		protocol.setEnd(trm.getEnd());
		protocol.setPerson_id(trm.getPerson_id());
		protocol.setCostcenter_id(trm.getCostcenter_id());
		// Posted and timerecordtype are written as fixed constants for every protocol.
		protocol.setPosted(0L);
		protocol.setProcessingtype_id(trm.getProcessingtype_id());
		protocol.setTimerecordtype_id(1L);
	}
	
	protected List<TimerecordRaw> getUnbookedTimerecordsRaw()
	{
		// Selects a row while either flag is 0. A row with its start booked but its end still open
		// stays selected until its end is booked.
		String whereClause = "startbooked = ? OR endbooked = ?";
		String[] whereArgs = {"0","0"};
		return sqlHelper.select(TimerecordRaw.class, whereClause, whereArgs);		
	}

	protected List<TimerecordRawStatus> getUnbookedTimerecordRawStatusses()
	{
		String whereClause = "booked = ?";
		String[] whereArgs = {"0"};
		return sqlHelper.select(TimerecordRawStatus.class, whereClause, whereArgs);		
	}
	
	protected TimerecordRaw getTimerecordRawById(long id)
	{
		return sqlHelper.select(TimerecordRaw.class, id);
	}
	
	protected TimerecordMobile getTimerecordMobileById(long id)
	{
		return sqlHelper.select(TimerecordMobile.class, id);		
	}
	
	protected TimerecordRaw getTimerecordRawByTimerecordMobileId(long trmId)
	{
		// Looks up by the timerecordmobile_id column value and yields a single row, or null.
		return sqlHelper.select(TimerecordRaw.class, "timerecordmobile_id", ""+trmId);		
	}
	
	/**
	 * Resolves in two steps, raw row and then its mobile id. Either step missing gives null.
	 */
	protected TimerecordMobile getTimerecordMobileByTimerecordRawId(long trrId)
	{
		TimerecordRaw trr = getTimerecordRawById(trrId);
		if (trr != null)
		{
			return getTimerecordMobileById(trr.getTimerecordmobile_id());
		} 
		else
		{
			return null;
		}
	}
	
	protected ProcessingtypeActivation getProcessingtypeActivation(long id)
	{
		return sqlHelper.select(ProcessingtypeActivation.class, id);
	}
	
	/**
	 * Returns the first result whose type name equals the class name and that has objects. A null
	 * response, no results or only empty matches give null.
	 */
	protected SelectResult getSelectResultIfNotEmpty(SyncSelectResponse resp, Class<?> type)
	{
		if (resp != null)
		{
			List<SelectResult> results = resp.getResults();
			if (!isNullOrEmpty(results))
			{
				for (SelectResult result : results)
				{
					if (result.getType().equals(type.getName()) && !isNullOrEmpty(result.getObjects()))
					{
						return result;
					}
				}
			}			
		}
		return null;
	}
			
	protected boolean isNullOrEmpty(Collection<?> col)
	{
		return col == null || col.isEmpty();
	}
}
