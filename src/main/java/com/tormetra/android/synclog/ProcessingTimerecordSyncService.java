/*
 * Abstract timerecord sync service whose pre-save hook books processings and timerecords, then
 * fills missing creator and activity IDs on processings from their SimpleProcessing. Each syncSave
 * of a Processing is followed by saving a Processingprotocol that copies the processing's person,
 * times, location tags, location and end type. Subclasses supply bookProcessings, and the
 * inherited sqlHelper and dbc fields are filled here on first use.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public abstract class ProcessingTimerecordSyncService extends TimerecordSyncService {

	public ProcessingTimerecordSyncService(String name) {
		super(name);
	}

	@Override
	protected void onBeforeSave(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {
		bookProcessings(preSaveWriteStatements, postSaveWriteStatements);
		bookTimerecords(preSaveWriteStatements, postSaveWriteStatements);
		maybeSetProcessingDataAgain();
	}

	private void maybeSetProcessingDataAgain() {

		//Fehlende Ersteller- und Tätigkeitsdaten (0) aus dem SimpleProcessing nachtragen
		if(sqlHelper == null){
			// The controller is built from the helper, so the helper has to be filled first.
			sqlHelper = getSqlHelper();
		}
		if(dbc == null){
			dbc = WibaseDatabaseController.getInstance(sqlHelper);
		}

		// Selects processings where either ID is 0. A field is copied only when it is 0 locally
		// and non-zero in the SimpleProcessing, and the row is updated once when anything changed.
		String wc = "creator_person_id = ? OR activity_id = ?";
		String[] wa = new String[] {"0", "0"};
		List<Processing> pList = sqlHelper.select(Processing.class, wc, wa);
		if(pList != null){
			for(Processing p : pList){

				SimpleProcessing sp = dbc.getSimpleProcessingByProcessingId(p.getId());
				if(sp != null){
					boolean save = false;
					if(p.getCreator_person_id() == 0 && sp.getCreator_person_id() != 0){
						p.setCreator_person_id(sp.getCreator_person_id());
						save = true;
					}
					if(p.getActivity_id() == 0 && sp.getActivity_id() != 0){
						p.setActivity_id(sp.getActivity_id());
						save = true;
					}
					if(save){
						sqlHelper.update(p);
					}
				}

			}
		}
	}

	@Override
	protected int syncSave(Syncable s) {
		// The service's current immediately and tryWithIdFromRanges fields act as defaults.
		return syncSave(s, immediately, tryWithIdFromRanges);
	}

	@Override
	protected int syncSave(Syncable s, boolean immediately, boolean tryWithIdFromRanges) {
		int dbAction = super.syncSave(s, immediately, tryWithIdFromRanges);
		// A parent result of 1 counts as an insert (I); any other value counts as an update (U).
		String operationtype = dbAction == 1 ? "I" : "U";
		maybeSyncSaveProcessingProtocol(s, operationtype, immediately, tryWithIdFromRanges);
		return dbAction;
	}

	public void linkToPicking(Processing processing){
		if(processing != null){
			// Writes an E protocol with event type ID 1 for the given processing; a null
			// processing writes nothing.
			Processingprotocol protocol = createProcessingprotocol(processing, "E");
			fillProcessingprotocol(protocol, processing);
			protocol.setProtocoleventtype_id(1);
			// This goes through the overriding syncSave, but a protocol is not a Processing, so no
			// second protocol is written.
			syncSave(protocol);
		}
	}

	//----------------------------------------------------------------------------------------------
	//Traditionelles Schreiben von Processingprotocol

	protected abstract void bookProcessings(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements);

	protected void maybeSyncSaveProcessingProtocol(Syncable s, String operationtype, boolean immediately, boolean tryWithIdFromRanges) {

		if(s instanceof Processing){

			boolean update = false;
			if(operationtype.equals("U")){
				if(s.getLastAction().equals("I")){
					update = true;
				}
			}

			Processing processing = (Processing) s;

			Processingprotocol protocol = null;
			if(update){
				protocol = getProcessingprotocol(processing);
				if(protocol == null){
					//Wenn es einen Up-Zugang gibt, aber er noch nicht in der DB ist, anlegen,
					//um zumindest irgendeinen Protocol-Entry anzulegen.
					protocol = createProcessingprotocol(processing, operationtype);
				}
			}
			else {
				protocol = createProcessingprotocol(processing, operationtype);
			}

			fillProcessingprotocol(protocol, processing);
			// Calls the parent's syncSave directly and bypasses this class's override, so saving
			// the protocol creates no further protocol.
			super.syncSave(protocol, immediately, tryWithIdFromRanges);

		}

	}

	protected Processingprotocol getProcessingprotocol(Processing processing) {
		if(sqlHelper == null){
			sqlHelper = getSqlHelper();
		}
		// Returns the first row with this processing's ID and operationtype I, or null when there
		// is none.
		String[] ss = new String[] {processing.getId()+"", "I"};
		List<Processingprotocol> l = sqlHelper.select(Processingprotocol.class, "processing_id = ? AND operationtype = ?", ss);
		if(l != null && ! l.isEmpty()){
			return l.get(0);
		}
		else {
			return null;
		}
	}

	protected Processingprotocol createProcessingprotocol(Processing processing, String operationtype) {
		Processingprotocol protocol = new Processingprotocol();
		// Only the operation type is set here, so callers follow this with fillProcessingprotocol.
		protocol.setOperationtype(operationtype);
		return protocol;
	}

	protected void fillProcessingprotocol(Processingprotocol protocol, Processing processing){
		protocol.setOperation_person_id(processing.getCreator_person_id());
		protocol.setOperation_processing_id(processing.getId());
		// The time is taken when the protocol is filled, so a reused protocol gets a fresh
		// timestamp.
		protocol.setOperationtime(DatetimeUtils.currentTimeMillisUTC());
		protocol.setProcessing_id(processing.getId());
		protocol.setCreator_person_id(processing.getCreator_person_id());
		protocol.setStart(processing.getStart());
		protocol.setEnd(processing.getEnd());
		protocol.setStart_locationtag_id(processing.getStart_locationtag_id());
		protocol.setEnd_locationtag_id(processing.getEnd_locationtag_id());
		protocol.setLocation_id(processing.getLocation_id());
		protocol.setProcessingendtype_id(processing.getProcessingendtype_id());
	}

}
