/*
 * Lazily created singleton that hands out IDs for Syncable types. Negative local IDs and synclog
 * IDs are counted in memory per type after being seeded from the database. Positive IDs are drawn
 * in order from IdRange rows. Each draw reloads the cached ranges, advances them and writes them
 * back, updating ranges that still have IDs and deleting used-up ones. updateIdRanges stores new
 * ranges and applies validity checks while draws are blocked, then reloads the cache.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateObjectStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SyncCache {

	private final static String LOGTAG = SyncCache.class.getName();

	private static SyncCache INSTANCE;
	public synchronized static SyncCache getInstance(){
		if(INSTANCE == null){
			INSTANCE = new SyncCache();
		}
		return INSTANCE;
	}
	/**
	 * Holds the next value to hand out per type: negative IDs count down and synclog IDs count up.
	 */
	private final Map<Class<? extends Syncable>, Long> nextNegativeIds = new HashMap<>();
	private final Map<Class<? extends Syncable>, Long> nextSynclogIds = new HashMap<>();

	/**
	 * Cached ranges ordered by next, plus the range currently drawn from and its index;
	 * refreshIdRangesCache replaces all three.
	 */
	private List<IdRange> idRanges = null;
	private IdRange currentIdRange = null;
	private int currentIdRangeIdx = 0;
	/**
	 * Set while updateIdRanges applies checks; while it is set, getNextId and getNextIds throw
	 * instead of drawing.
	 */
	private boolean idRangesBlocked;

	/**
	 * A missing or non-negative cached value triggers a database lookup. For example, if the
	 * lookup yields -5, this returns -5 and caches -6.
	 */
	public long getNextNegativeId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
		Long nextId = nextNegativeIds.get(type);
		if(nextId == null || nextId >= 0){
			nextId = sqlHelper.selectNextNegativeId(type);
		}
		nextNegativeIds.put(type, nextId - 1);
		return nextId;
	}

	/**
	 * A missing or non-positive cached value is seeded from the last processed synclog ID plus
	 * one. For example, last 41 returns 42 and caches 43; the value is kept until clear.
	 */
	public long getNextSynclogId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
		Long nextSynclogId = nextSynclogIds.get(type);
		if(nextSynclogId == null || nextSynclogId <= 0){
			nextSynclogId = getLastSynclogId(sqlHelper, type) + 1;
		}
		nextSynclogIds.put(type, nextSynclogId + 1);
		return nextSynclogId;
	}

	/**
	 * Liefert die zuletzt bearbeitete synclog.id für den Typ type.
	 */
	public long getLastSynclogId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> cls) {
		// Reads the SyncSaveTypeConf row whose type column holds the class's full name.
		SyncSaveTypeConf conf = sqlHelper.select(SyncSaveTypeConf.class, "type", cls.getName());
		return conf.getSynclogid();
	}

	public long getNextId(WiSQLiteOpenHelper sqlHelper) throws IdRangesException {
		if(idRangesBlocked){
			throw new IdRangesException("id ranges blocked");
		}
		// getFreeIdsCount also reloads idRanges and resets to the first range, so each draw starts
		// from the next values stored in the database.
		if(getFreeIdsCount(sqlHelper) == 0){
			throw new IdRangesException("id ranges insufficient");
		}
		long id = getNextIdInternal();
		// Writing the advanced ranges back keeps the next reload from handing out the same IDs
		// again.
		freshUpIdRangesInDB(sqlHelper);
		return id;
	}

	public long[] getNextIds(WiSQLiteOpenHelper sqlHelper, long count) throws IdRangesException {
		if(idRangesBlocked){
			throw new IdRangesException("id ranges blocked");
		}
		if(getFreeIdsCount(sqlHelper) < count){
			throw new IdRangesException("id ranges insufficient");
		}
		// count is narrowed to int for the array, and the check above has already ensured that
		// enough free IDs exist across the cached ranges.
		long[] ids = new long[(int) count];
		for(int i = 0; i < ids.length; i++){
			ids[i] = getNextIdInternal();
		}
		freshUpIdRangesInDB(sqlHelper);
		return ids;
	}

	/**
	 * Takes next from the current range; when next reaches end, the index moves to the following
	 * range. Callers check the free count first, so they never draw past the last range.
	 */
	private long getNextIdInternal(){
		long next = currentIdRange.getNext();
		long end = currentIdRange.getEnd();
		// E.g. next 10, end 12 returns 10, 11, then 12 and switches ranges, leaving next at 13.
		if(next < end){
			currentIdRange.setNext(next + 1);
		}
		else {
			currentIdRange.setNext(next + 1);
			currentIdRangeIdx++;
			if(currentIdRangeIdx < idRanges.size()){
				currentIdRange = idRanges.get(currentIdRangeIdx);
			}
		}
		return next;
	}

	public long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper) {
		return getFreeIdsCount(sqlHelper, false);
	}

	/**
	 * With includeInvalid, every stored range is counted and the cache is left alone; otherwise
	 * the cache is reloaded and only its ranges are counted.
	 */
	public long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper, boolean includeInvalid) {
		if(includeInvalid){
			List<IdRange> ranges = getAllIdRanges(sqlHelper);
			return countFreeIds(ranges);
		}
		else {
			refreshIdRangesCache(sqlHelper);
			return countFreeIds(idRanges);
		}
	}

	public List<IdRange> getAllIdRanges(WiSQLiteOpenHelper sqlHelper) {
		return sqlHelper.select(IdRange.class, "next");
	}

	public List<IdRange> getValidIdRanges(WiSQLiteOpenHelper sqlHelper) {
		String[] ss = new String[] {"1"};
		return sqlHelper.select(IdRange.class, "valid = ?", ss, "next");
	}

	public List<IdRange> getInvalidIdRanges(WiSQLiteOpenHelper sqlHelper) {
		String[] ss = new String[] {"0"};
		// A null valid column also counts as invalid.
		return sqlHelper.select(IdRange.class, "valid is null OR valid = ?", ss, "next");
	}

	private long countFreeIds(List<IdRange> ranges){
		long freeIdsCnt = 0;
		if(ranges != null){
			for (IdRange r : ranges) {
				// Each range holds end - next + 1 free IDs. For example, next 10 and end 12 give
				// 3, and a spent range with next 13 gives 0.
				freeIdsCnt += (r.getEnd() - r.getNext() + 1);
			}
		}
		return freeIdsCnt;
	}

	private void refreshIdRangesCache(WiSQLiteOpenHelper sqlHelper){
		WiLog.d(LOGTAG, "refreshIdRangesCache");
		// Interface version 2 draws only from ranges marked valid; any other version draws from
		// all stored ranges, in both cases ordered by next.
		if(SyncUtils.getIdrangeInterfaceVersion(sqlHelper.getContext()) == 2) {
			idRanges = getValidIdRanges(sqlHelper);
		}
		else {
			idRanges = getAllIdRanges(sqlHelper);
		}
		currentIdRange = null;
		currentIdRangeIdx = 0;
		// A null or empty result leaves currentIdRange null.
		if(idRanges != null && ! idRanges.isEmpty()){
			currentIdRange = idRanges.get(currentIdRangeIdx);
		}
	}

	private void blockIdRanges(){
		WiLog.d(LOGTAG, "ID RANGES BLOCKED");
		this.idRangesBlocked = true;
	}

	private void unblockIdRanges(){
		WiLog.d(LOGTAG, "ID RANGES UNBLOCKED");
		this.idRangesBlocked = false;
	}

	public void updateIdRanges(WiSQLiteOpenHelper sqlHelper, List<Remoteidrange> remoteidranges, List<Clientidcheck> checks){
		if(remoteidranges != null && ! remoteidranges.isEmpty()){
			for(Remoteidrange ridr : remoteidranges){
				long first = ridr.getFirst();
				long last = ridr.getLast();
				// Only ranges with positive bounds and first <= last are stored, so for example
				// 100..50 or 0..10 are skipped.
				if(first > 0l && last > 0l && first <= last){
					IdRange idRange = new IdRange();
					idRange.setNext(first);
					idRange.setEnd(last);
					idRange.setRemoteId(ridr.getIdorigin());
					sqlHelper.insertWithNextPositiveId(idRange);
					WiLog.d(LOGTAG, "updateIdRanges: NEW ID-RANGE: "+idRange.toString());
				}
			}
		}
		if(checks != null && ! checks.isEmpty()){
			// Draws stay blocked while the checks are applied and the cache is rebuilt.
			blockIdRanges();
			for(Clientidcheck check : checks){
				IdRange idRange = null;
				Long remoteId = check.getRemoteId();
				Long last = check.getLast();
				// A range is looked up by remote ID first, then by an end equal to the check's
				// last.
				if(remoteId != null && remoteId > 0l){
					idRange = sqlHelper.select(IdRange.class, "remoteId", ""+remoteId);
				}
				if(idRange == null && last != null && last > 0l){
					idRange = sqlHelper.select(IdRange.class, "end", ""+last);
				}
				if(idRange != null){
					// A found range is kept and marked valid only if the check says valid and its
					// bounds are positive and not used up; otherwise it is deleted.
					if(check.isValid() && idRange.getNext() > 0 && idRange.getEnd() > 0 &&  idRange.getNext() <= idRange.getEnd()){
						if(remoteId != null){
							idRange.setRemoteId(remoteId); //Falls der ID-Range über last und nicht über remoteId gefunden wurde, kann idRange.getRemoteId() == null sein
						}
						idRange.setValid(true);
						sqlHelper.update(idRange);
						WiLog.d(LOGTAG, "updateIdRanges: ID-RANGE UPDATED: "+idRange.toString());
					}
					else {
						sqlHelper.delete(idRange);
						WiLog.d(LOGTAG, "updateIdRanges: INVALID ID-RANGE DELETED : "+idRange.toString());
					}
				}
			}
			refreshIdRangesCache(sqlHelper);
			unblockIdRanges();
		}
	}

	/**
	 * Only the per-type counters are cleared, so the next calls re-seed from the database; the ID
	 * ranges and the block flag stay as they are.
	 */
	public void clear(WiSQLiteOpenHelper sqlHelper) {
		nextNegativeIds.clear();
		nextSynclogIds.clear();
	}

	private void freshUpIdRangesInDB(WiSQLiteOpenHelper sqlHelper){
		List<WriteStatement> stats = createFreshUpIdRangesStatements();
		if(! stats.isEmpty()){
			sqlHelper.executeWriteStatements(stats);
		}
	}

	private List<WriteStatement> createFreshUpIdRangesStatements(){
		List<WriteStatement> stats = new ArrayList<>();
		if(idRanges != null) {
			for (IdRange r : idRanges) {
				// If building the statement for one range fails, the error is printed and the
				// other ranges are still written.
				try {
					// Ranges whose next has passed end are deleted; the rest are updated with
					// their current next.
					if (r.getNext() > r.getEnd()) {
						stats.add(new DeleteObjectStatement(r));
					} else {
						stats.add(new UpdateObjectStatement(r));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return stats;
	}

}
