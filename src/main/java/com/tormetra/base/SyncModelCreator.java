/*
 * Writes the sync configuration row with id 1 and keeps the stored select and save type
 * configurations matching the given class lists. init loads or creates that row and fills it from
 * the connection and the fixed endpoint templates. On creation it then inserts type rows whose ids
 * are their list indexes. On an existing row it reconciles instead: classes whose names are not
 * stored are added with ids after the current maximum, and stored rows whose type names are no
 * longer listed are deleted. A null or empty list deletes every stored row of that kind.
 */
package com.tormetra.base;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.android.synclog.poji.Syncable;

import java.util.List;

/**
 * Create model in db which is needed for synchronization;
 * creates (or updates) model if db schema is (or has been) updated;
 * saves sync model creator config (for update)
 */
public class SyncModelCreator {

    private static final String LOGTAG = SyncModelCreator.class.getName();

    /**
     * The id of the single SyncConf row that init reads and writes.
     */
    public static final long SYNC_CONF_ID = 1;

    /**
     * The endpoints are path templates with placeholders in braces. They are stored as they are,
     * without substitution.
     */
    private static final String SYNCSERVICE_SELECT_ENDPOINT = "/rest/sync/{deviceuid}/{profile}/select";
    private static final String SYNCSERVICE_SAVE_ENDPOINT = "/rest/sync/{deviceuid}/{profile}/save";
    private static final String SYNCSERVICE_REGISTER_DEVICE_ENDPOINT = "/rest/service/device/register";
    private static final String SYNCSERVICE_NEXT_IDRANGE_ENDPOINT = "/rest/service/device/{deviceuid}/nextidrange";
    private static final String SYNCSERVICE_IDRANGE_ENDPOINT = "/rest/service/device/nextidrange";

    /**
     * Does nothing when either sqlHelper or con is null. The conf row is written before the type
     * rows.
     */
    public synchronized static void init(WiSQLiteOpenHelper sqlHelper, SyncConnect con, List<Class<? extends Syncable>> selectTypes, List<Class<? extends Syncable>> saveTypes) {
        if(sqlHelper != null && con != null) {
            boolean insert = false;
            SyncConf conf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
            if (conf == null) {
                conf = new SyncConf();
                conf.setId(SYNC_CONF_ID);
                insert = true;
            }
            conf.setServicebaseurl(con.getUrl());
            conf.setBasicauth(con.getAuth());
            conf.setSelectprofile(con.getProfileSelect());
            conf.setSaveprofile(con.getProfileSave());
            conf.setSelectendpoint(SYNCSERVICE_SELECT_ENDPOINT);
            conf.setSaveendpoint(SYNCSERVICE_SAVE_ENDPOINT);
            conf.setRegisterdeviceendpoint(SYNCSERVICE_REGISTER_DEVICE_ENDPOINT);
            conf.setNextidrangeendpoint(SYNCSERVICE_NEXT_IDRANGE_ENDPOINT);
            conf.setIdrangeendpoint(SYNCSERVICE_IDRANGE_ENDPOINT);

            if (insert) {
                sqlHelper.insert(conf);
                initSyncSelectConfs(sqlHelper, selectTypes);
                initSyncSaveConfs(sqlHelper, saveTypes);
            } else {
                sqlHelper.update(conf);
                updateSyncSelectConfs(sqlHelper, selectTypes);
                updateSyncSaveConfs(sqlHelper, saveTypes);
            }
        }
    }

    /**
     * Ids are the list positions, starting at 0. For example, [A, B] is inserted as A with id 0
     * and B with id 1.
     */
    private synchronized static void initSyncSelectConfs(WiSQLiteOpenHelper sqlHelper, List<Class<? extends Syncable>> selectTypes) {
        if(selectTypes != null && !selectTypes.isEmpty()) {
            for (int i = 0; i < selectTypes.size(); i++) {
                initSyncSelectConf(sqlHelper, i, selectTypes.get(i));
            }
        }
    }

    private synchronized static void initSyncSaveConfs(WiSQLiteOpenHelper sqlHelper, List<Class<? extends Syncable>> saveTypes) {
        if(saveTypes != null && !saveTypes.isEmpty()) {
            for (int i=0; i<saveTypes.size(); i++) {
                initSyncSaveConf(sqlHelper, i, saveTypes.get(i));
            }
        }
    }

    /**
     * typeConfs is read before any inserts, so rows added in the first loop are never checked for
     * deletion. Matching compares the stored type string with Class.getName(). For example, stored
     * A with id 0 and B with id 1, given [B, C]: C is inserted with id 2 and A is deleted.
     */
    private synchronized static void updateSyncSelectConfs(WiSQLiteOpenHelper sqlHelper, List<Class<? extends Syncable>> selectTypes) {
        List<SyncSelectTypeConf> typeConfs = sqlHelper.select(SyncSelectTypeConf.class);
        if(selectTypes != null && !selectTypes.isEmpty()) {
            // Starts from the current maximum id, so ++id gives each added row the next free
            // number.
            long id = getSyncSelectConfMaxId(sqlHelper);
            for (Class<? extends Syncable> type : selectTypes) {
                boolean add = true;
                for (SyncSelectTypeConf typeConf : typeConfs) {
                    if (typeConf.getType().equals(type.getName())) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    initSyncSelectConf(sqlHelper, ++id, type);
                }
            }

            for (SyncSelectTypeConf typeConf : typeConfs) {
                boolean delete = true;
                for (Class<? extends Syncable> type : selectTypes) {
                    if (typeConf.getType().equals(type.getName())) {
                        delete = false;
                        break;
                    }
                }
                if(delete) {
                    sqlHelper.delete(typeConf);
                }
            }
        }
        else {
            for (SyncSelectTypeConf typeConf : typeConfs) {
                sqlHelper.delete(typeConf);
            }
        }
    }

    /**
     * Mirrors updateSyncSelectConfs, but for save type rows.
     */
    private synchronized static void updateSyncSaveConfs(WiSQLiteOpenHelper sqlHelper, List<Class<? extends Syncable>> saveTypes) {
        List<SyncSaveTypeConf> typeConfs = sqlHelper.select(SyncSaveTypeConf.class);
        if(saveTypes != null && !saveTypes.isEmpty()) {
            long id = getSyncSaveConfMaxId(sqlHelper);
            for (Class<? extends Syncable> type : saveTypes) {
                boolean add = true;
                for (SyncSaveTypeConf typeConf : typeConfs) {
                    if (typeConf.getType().equals(type.getName())) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    initSyncSaveConf(sqlHelper, ++id, type);
                }
            }

            for (SyncSaveTypeConf typeConf : typeConfs) {
                boolean delete = true;
                for (Class<? extends Syncable> type : saveTypes) {
                    if (typeConf.getType().equals(type.getName())) {
                        delete = false;
                        break;
                    }
                }
                if(delete) {
                    sqlHelper.delete(typeConf);
                }
            }
        }
        else {
            for (SyncSaveTypeConf typeConf : typeConfs) {
                sqlHelper.delete(typeConf);
            }
        }
    }

    /**
     * A new row starts with synclogid -1 and stores the fully qualified class name as its type.
     */
    private synchronized static void initSyncSelectConf(WiSQLiteOpenHelper sqlHelper, long id, Class<? extends Syncable> type) {
        WiLog.d(LOGTAG, "init syncselectconf (id = " + id + ", type = " + type.getName());
        SyncSelectTypeConf ssc = new SyncSelectTypeConf();
        ssc.setId(id);
        ssc.setSynclogid(-1);
        ssc.setType(type.getName());
        sqlHelper.insert(ssc);
    }

    private synchronized static void initSyncSaveConf(WiSQLiteOpenHelper sqlHelper, long id, Class<? extends Syncable> type) {
        WiLog.d(LOGTAG, "init syncsaveconf (id = " + id + ", type = " + type.getName());
        SyncSaveTypeConf ssc = new SyncSaveTypeConf();
        ssc.setId(id);
        ssc.setSynclogid(-1);
        ssc.setType(type.getName());
        sqlHelper.insert(ssc);
    }

    /**
     * A negative maximum is treated as 0, so the first row added then gets id 1.
     */
    private synchronized static long getSyncSelectConfMaxId(WiSQLiteOpenHelper sqlHelper) {
        long maxId = sqlHelper.selectMaxId(SyncSelectTypeConf.class);
        if(maxId < 0) {
            maxId = 0;
        }
        return maxId;
    }

    /**
     * Uses the same clamping as getSyncSelectConfMaxId, but for save type rows.
     */
    private synchronized static long getSyncSaveConfMaxId(WiSQLiteOpenHelper sqlHelper) {
        long maxId = sqlHelper.selectMaxId(SyncSaveTypeConf.class);
        if(maxId < 0) {
            maxId = 0;
        }
        return maxId;
    }
}
