/*
 * Saves syncable records into the local SQLite store and keeps the sync bookkeeping around them.
 * prepareSave gives a record without an id either the next id from the server-assigned ranges or a
 * negative local id, marks it as insert or update, and stamps a fresh synclog id, timestamps and
 * the unsynced flag. The save variants then insert or update according to the returned action. Id,
 * range and synclog numbering is handed to the SyncCache singleton. Other helpers read or create
 * the sync state row, turn errors into codes and text, build the status dialog, look up the device
 * registration, load the interfaces configurator by class name and reset a type's select
 * configuration. Nearly all methods lock the class monitor, so these calls run one at a time.
 */
package com.tormetra.android.synclog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.util.ConnectivityUtils;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.pojo.DeviceRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class SyncUtils {

    private static final String LOGTAG = SyncUtils.class.getName();

    /**
     * Created on first use by getSyncInterfaceConfigurator and then reused; stays null while
     * loading fails.
     */
    private static SyncInterfacesConfigurator IFACES_CONFIGURATOR;

    /**
     * First tries an id from the ranges and, on IdRangesException, repeats with a negative local
     * id. The retry still sees id 0 because the exception comes from getNextId before setId runs.
     * Any result other than 1, including the initial 0, ends in an update.
     */
    public static synchronized int save(WiSQLiteOpenHelper sqlHelper, Syncable s, boolean tryIdFromRanges){

        int dbAction = 0;
        try {
            dbAction = prepareSave(sqlHelper, s, tryIdFromRanges);
        } catch (IdRangesException e) {
            try {
                dbAction = prepareSave(sqlHelper, s, false);
            } catch (IdRangesException e1) {
            }
        }

        if (dbAction == 1) {
            sqlHelper.insert(s);
        } else {
            sqlHelper.update(s);
        }
        return dbAction;
    }

    /**
     * Unlike save there is no fallback: an IdRangesException reaches the caller and nothing is
     * written.
     */
    public static synchronized int saveWithIdFromRanges(WiSQLiteOpenHelper sqlHelper, Syncable s) throws IdRangesException {

        int dbAction = prepareSave(sqlHelper, s, true);

        if (dbAction == 1) {
            sqlHelper.insert(s);
        } else {
            sqlHelper.update(s);
        }
        return dbAction;
    }

    /**
     * Never asks for range ids and returns 0 if the exception occurs, which callers cannot tell
     * apart from an insert or an update.
     */
    public static synchronized int prepareSave(WiSQLiteOpenHelper sqlHelper, Syncable s){
        try {
            return prepareSave(sqlHelper, s, false);
        } catch (IdRangesException e) {
            return 0;
        }
    }

    /**
     * Besitzt das Domain-Objekt noch keine ID, wird diese generiert.
     * Unabhängig davon, ob eine ID bereits existiert oder nicht, muss das Domain-Objekt noch in den Synclog eingefügt werden.
     * @param sqlHelper
     * @param s
     * @return DbActions -> 1=Insert, 2=Update
     */
    public static synchronized int prepareSave(WiSQLiteOpenHelper sqlHelper, Syncable s, boolean idFromRanges) throws IdRangesException {

        // Defaults to update; only the id == 0 branch turns it into an insert (1).
        int dbAction = 2;
        long nowUTC = DatetimeUtils.currentTimeMillisUTC();
        long id = s.getId();
        // A zero id means the record was never stored: it gets its id here, action "I" and the
        // insert time.
        if(id == 0){
            if(idFromRanges){
                long nextId = SyncUtils.getNextId(sqlHelper);
                s.setId(nextId);
            } else {
                long nextId = SyncUtils.getNextNegativeId(sqlHelper, s.getClass());
                s.setId(nextId);
            }
            s.setLastAction("I");
            s.setSynclogInserted(nowUTC);
            dbAction = 1;
        } else if(id >= 0){
            s.setLastAction("U");
        }
        // Every call, for new and existing records alike, draws a new synclog id and clears the
        // synced flag, so each save queues the record again.
        long synclogId = SyncUtils.getNextSynclogId(sqlHelper, s.getClass());
        s.setSynclogId(synclogId);
        s.setSynclogCreated(nowUTC);
        s.setSynced(false);
        WiLog.d(LOGTAG, "prepareSave (idFromRanges = " + idFromRanges + "): " + s.getClass().getName() + " (id = " + s.getId() + ", action = " + s.getLastAction() + ")");
        return dbAction;
    }

    private static synchronized long getNextNegativeId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type){
        return SyncCache.getInstance().getNextNegativeId(sqlHelper, type);
    }

    private static synchronized long getNextSynclogId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type){
        return SyncCache.getInstance().getNextSynclogId(sqlHelper, type);
    }

    public static synchronized long[] getNextIds(WiSQLiteOpenHelper sqlHelper, long count) throws IdRangesException {
        return SyncCache.getInstance().getNextIds(sqlHelper, count);
    }

    public static synchronized long getNextId(WiSQLiteOpenHelper sqlHelper) throws IdRangesException {
        return SyncCache.getInstance().getNextId(sqlHelper);
    }

    public static synchronized long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper){
        return SyncCache.getInstance().getFreeIdsCount(sqlHelper);
    }

    public static synchronized long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper, boolean includeInvalid){
        return SyncCache.getInstance().getFreeIdsCount(sqlHelper, includeInvalid);
    }

    public static synchronized void updateIdRanges(WiSQLiteOpenHelper sqlHelper, List<Remoteidrange> remoteidranges, List<Clientidcheck> checks){
        SyncCache.getInstance().updateIdRanges(sqlHelper, remoteidranges, checks);
    }

    public static synchronized List<IdRange> getAllIdRanges(WiSQLiteOpenHelper sqlHelper){
        return SyncCache.getInstance().getAllIdRanges(sqlHelper);
    }

    public static synchronized List<IdRange> getValidIdRanges(WiSQLiteOpenHelper sqlHelper){
        return SyncCache.getInstance().getValidIdRanges(sqlHelper);
    }

    public static synchronized List<IdRange> getInvalidIdRanges(WiSQLiteOpenHelper sqlHelper){
        return SyncCache.getInstance().getInvalidIdRanges(sqlHelper);
    }

    /**
     * checkAlways sends every known range; otherwise only the invalid ones. A range whose remote
     * id is positive is sent by that id, any other by its last id (the range end). A null list
     * from the cache gives an empty result.
     */
    public static synchronized List<Clientidrange> getClientidRanges(WiSQLiteOpenHelper sqlHelper, boolean checkAlways){
        List<Clientidrange> clientidranges = new ArrayList<>();
        List<IdRange> idRanges;
        if(checkAlways){
            idRanges = getAllIdRanges(sqlHelper);
        } else {
            idRanges = getInvalidIdRanges(sqlHelper);
        }
        if(idRanges != null) {
            for (IdRange idRange : idRanges) {
                Clientidrange cidr = new Clientidrange();
                long remoteId = idRange.getRemoteId();
                if (remoteId > 0) {
                    cidr.setRemoteId(remoteId);
                } else {
                    cidr.setLast(idRange.getEnd());
                }
                clientidranges.add(cidr);
            }
        }
        return clientidranges;
    }

    public static synchronized void clearSyncCache(WiSQLiteOpenHelper sqlHelper){
        SyncCache.getInstance().clear(sqlHelper);
    }

    /**
     * Sync-Status besorgen (DB-Eintrag mit id = 1).
     * @param sqlHelper
     * @return
     */
    public static SyncState getState(WiSQLiteOpenHelper sqlHelper) {
        // A null helper gives null; otherwise the row with id 1 is read, and on first access an
        // empty state is written so later reads find it.
        synchronized (SyncUtils.class) {
            if(sqlHelper == null){
                return null;
            }
            SyncState syncState = sqlHelper.select(SyncState.class, 1L);
            if(syncState == null){
                syncState = new SyncState();
                syncState.setId(1L);
                sqlHelper.updateOrInsert(syncState);
            }
            return syncState;
        }
    }

    /**
     *
     * @param sqlHelper
     * @param goodMaxMillis
     * @param neutralMaxMillis
     * @return Icon: grün, orange, rot
     */
    public static synchronized int getStateIconResourceId(WiSQLiteOpenHelper sqlHelper, long goodMaxMillis, long neutralMaxMillis){

        SyncState syncState = SyncUtils.getState(sqlHelper);
        if(syncState != null){
            long start = syncState.getLaststartutc();
            long end = syncState.getLastendutc();
            // Only a recorded start followed by a later end counts as a finished run; anything
            // else shows red.
            if(start > 0 && end > start){
                long lastsuccess = syncState.getLastsuccessendutc();
                long nowtuc = DatetimeUtils.currentTimeMillisUTC();
                int icon;
                // Example: goodMax 60000 and neutralMax 300000 with the last success 120000 ms ago
                // gives orange. A last success of 0 makes the delta huge and gives red.
                long delta = nowtuc - lastsuccess;
                if(delta <= goodMaxMillis){
                    icon = R.drawable.sync_green;
                } else if (delta <= neutralMaxMillis){
                    icon = R.drawable.sync_orange;
                } else {
                    icon = R.drawable.sync_red;
                }
                return icon;
            }
        }

        return R.drawable.sync_red;
    }

    public interface StateDialogListener {
        void onSyncNow();
        void onCancel();
    }

    /**
     * Sync-State zeigen.
     * @param context
     */
    public static synchronized void showStateDialog(final Context context, WiSQLiteOpenHelper sqlHelper, final StateDialogListener stateDialogListener) {

        SyncState syncState = SyncUtils.getState(sqlHelper);
        // Defaults leave the text lines empty and skip the outcome line when no state could be
        // read.
        long lastendutc = 0;
        String lastendlocal = null;
        long lastsuccessendutc = 0;
        String lastsuccessendlocal = null;
        long lasterrorendutc = 0;
        long lasterrorcode = 0;
        if(syncState != null){
            lastendutc = syncState.getLastendutc();
            lastendlocal = syncState.getLastendlocal();
            lastsuccessendutc = syncState.getLastsuccessendutc();
            lastsuccessendlocal = syncState.getLasstsuccessendlocal();
            lasterrorendutc = syncState.getLasterrorendutc();
            lasterrorcode = syncState.getLasterrorcode();
        }
        String title = context.getString(R.string.pref_syncstate_title);
        StringBuffer message = new StringBuffer();
        message.append(context.getString(R.string.last_try)).append(":\n");
        message.append("  - ");
        if(lastendlocal != null){
            message.append(lastendlocal);
        }
        if(lastendutc > 0){
            message.append("\n");
            message.append("  - ");
            // The newer of the success and error end times decides; equal times, such as both 0,
            // show as failed.
            if(lastsuccessendutc > lasterrorendutc){
                message.append(context.getString(R.string.success));
            } else {
                message.append(context.getString(R.string.failed));
                // The error text line is added only for positive codes.
                if(lasterrorcode > 0) {
                    message.append("\n");
                    message.append("  - ");
                    message.append(getErrorDescription(context, lasterrorcode));
                }
            }
        }
        message.append("\n\n");
        message.append(context.getString(R.string.last_success)).append(":\n");
        message.append("  - ");
        if(lastsuccessendlocal != null){
            message.append(lastsuccessendlocal);
        }
        message.append("\n\n");
        message.append(context.getString(R.string.connection_status)).append(":\n");
        message.append("  - ");
        // Connectivity is read when the message is built, so the shown status can be out of date
        // when the button is pressed.
        if(ConnectivityUtils.isConnected(context)){
            message.append(context.getString(R.string.connected));
            message.append(" (");
            message.append(ConnectivityUtils.getTypeName(context));
            message.append(")");
        } else {
            message.append(context.getString(R.string.no_connection));
        }

        String yesButtonLabel = context.getString(R.string.sync_now);
        String noButtonLabel = context.getString(R.string.close);
        Dialog.yesNo(context, title, message.toString(),
            yesButtonLabel, noButtonLabel, new YesNoDialogListener(){

                @Override
                public void onYes() {
                    // Connectivity is checked again on click; when offline an info dialog is shown
                    // and the listener is not called.
                    if(!ConnectivityUtils.isConnected(context)){
                        String infoTitle = context.getString(R.string.no_connection);
                        String infoMessage = context.getString(R.string.sync_not_possible);
                        Dialog.info(context, infoTitle, infoMessage);
                    } else {
                        stateDialogListener.onSyncNow();
                    }
                }

                @Override
                public void onNo() {
                    stateDialogListener.onCancel();
                }
        });
    }

    public static synchronized void setErrorCode(Context context, SyncState syncState, Object e){
        if(syncState != null && e != null) {
            // Bei ExecutionException den eigentlichen Error (Cause) auswerten
            if(e instanceof ExecutionException){
                ExecutionException ex = (ExecutionException) e;
                if(ex.getCause() != null){
                    e = ex.getCause();
                }
            }
            // With no connection error the device state decides: offline gives code 1 (no
            // connection), online gives 12 (request failed).
            if (e instanceof NoConnectionError) {
                if(ConnectivityUtils.isConnected(context)){
                    syncState.setLasterrorcode(12L);
                } else {
                    syncState.setLasterrorcode(1L);
                }
            } else if (e instanceof TimeoutError) {
                syncState.setLasterrorcode(10L);
            } else if (e instanceof ServerError) {
                syncState.setLasterrorcode(12L);
            } else if (e instanceof ExecutionException) {
                syncState.setLasterrorcode(12L);
            } else if (e instanceof Long){
                syncState.setLasterrorcode((Long) e);
            }
        }
    }

    /**
     * Turns a stored code into the text for the status dialog; codes 8 and 9 share one text and
     * unknown codes give an empty string.
     */
    public static synchronized String getErrorDescription(Context context, long errorcode) {
        if(errorcode == 1L){
            return context.getString(R.string.no_connection);
        } else if(errorcode == 10L){
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.request_failed)).append(" (Time-Out)");
            return sb.toString();
        } else if(errorcode == 7L){
            return context.getString(R.string.sync_error_ids_insufficient);
        } else if(errorcode == 3L){
            return context.getString(R.string.sync_error_get_ids_failed);
        } else if(errorcode == 8L || errorcode == 9L) {
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.sync_error_get_ids_failed)).append(" (").append(context.getString(R.string.sync_error_invalid_device)).append(")");
            return sb.toString();
        } else if(errorcode == 11L){
            return context.getString(R.string.save_request_failed);
        } else if(errorcode == 12L){
            return context.getString(R.string.request_failed);
        } else {
            return "";
        }
    }

    /**
     * Device-Registration besorgen (DB-Eintrag mit id = 1).
     * @param sqlHelper
     * @return
     */
    public static synchronized DeviceRegistration getDeviceRegistration(WiSQLiteOpenHelper sqlHelper) {
        return sqlHelper.select(DeviceRegistration.class, 1L);
    }

    public static Long getDeviceId(WiSQLiteOpenHelper sqlHelper) {
        synchronized (SyncUtils.class) {
            DeviceRegistration dr = getDeviceRegistration(sqlHelper);
            if(dr == null){
                return null;
            }
            return dr.getDevice_id();
        }
    }

    /**
     * Returns null when no registration row with id 1 exists.
     */
    public static String getDeviceUID(WiSQLiteOpenHelper sqlHelper) {
        synchronized (SyncUtils.class) {
            DeviceRegistration dr = getDeviceRegistration(sqlHelper);
            if(dr == null){
                return null;
            }
            return dr.getUid();
        }
    }

    /**
     * The cast is unchecked, so a loaded class that is not a Syncable still comes back. Any load
     * failure prints the stack trace and gives null.
     */
    public static <T extends Syncable> Class<T> getSyncableClass(String type){
        synchronized (SyncUtils.class) {
            try {
                Class<T> typeClass = (Class<T>) Class.forName(type);
                return typeClass;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Without a configurator, version 1 is assumed.
     */
    public static int getIdrangeInterfaceVersion(Context context) {
        synchronized (SyncUtils.class) {
            SyncInterfacesConfigurator configurator = getSyncInterfaceConfigurator(context);
            if (configurator == null) {
                return 1;
            }
            return configurator.getIdrangeInterfaceVersion(context);
        }
    }

    /**
     * A null result is not kept, so each call after a failed load tries again.
     */
    public static synchronized SyncInterfacesConfigurator getSyncInterfaceConfigurator(Context context){
        if (IFACES_CONFIGURATOR != null){
            return IFACES_CONFIGURATOR;
        }
        IFACES_CONFIGURATOR = createSyncInterfacesConfigurator(context);
        return IFACES_CONFIGURATOR;
    }

    /**
     * The class name comes from a string resource. newInstance needs an accessible no-argument
     * constructor; any failure is logged and gives null.
     */
    private static SyncInterfacesConfigurator createSyncInterfacesConfigurator(Context context) {
        synchronized(SyncUtils.class) {
            String className = context.getString(R.string.sync_interfaces_configurator_class);
            SyncInterfacesConfigurator configurator;
            try {
                configurator = (SyncInterfacesConfigurator) Class.forName(className).newInstance();
            } catch (Exception ex) {
                WiLog.e(LOGTAG, "createSyncInterfacesConfigurator", ex);
                return null;
            }
            return configurator;
        }
    }

    /**
     * SyncSelectTypeConf des Typs: synclogid setzen auf -1.
     * Optional werden vorher die Daten des Typs mit id > 0 gelöscht.
     */
    public static synchronized void resetSyncSelectType(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db, Class<? extends Syncable> type, boolean deleteData) {
        // Works on the given database handle rather than the helper's own. Only rows with id > 0
        // are deleted, so rows with local negative ids stay. The synclog id is reset to -1 only
        // when exactly one configuration row matches the type. Errors are logged and then
        // rethrown.
        String typeName = type.getName();
        WiLog.d(LOGTAG, "resetSyncSelectType: " + typeName);
        try {
            if(deleteData) {
                DeleteStatement stat = new DeleteStatement(type, "id > ?", new String[]{"0"});
                sqlHelper.deleteByStatement(db, stat);
            }
            List<SyncSelectTypeConf> l = sqlHelper.select(db, SyncSelectTypeConf.class, "type", "=", typeName);
            if (l != null && l.size() == 1) {
                SyncSelectTypeConf t = l.get(0);
                t.setSynclogid(-1L);
                sqlHelper.update(db, t);
            }
        } catch (Exception ex){
            WiLog.e(LOGTAG, "resetSyncSelectType " + typeName, ex, true);
            throw ex;
        }
    }

    /**
     * SyncSelectTypeConf des Typs: synclogid setzen auf -1.
     * Optional werden vorher die Daten des Typs mit id > 0 gelöscht.
     */
    public static synchronized void resetSyncSelectType(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type, boolean deleteData) {
        // Same steps as the overload above, but through the helper's own database access.
        String typeName = type.getName();
        WiLog.d(LOGTAG, "resetSyncSelectType: " + typeName);
        try {
            if(deleteData) {
                DeleteStatement stat = new DeleteStatement(type, "id > ?", new String[]{"0"});
                sqlHelper.deleteByStatement(stat);
            }
            List<SyncSelectTypeConf> l = sqlHelper.select(SyncSelectTypeConf.class, "type", "=", typeName);
            if (l != null && l.size() == 1) {
                SyncSelectTypeConf t = l.get(0);
                t.setSynclogid(-1L);
                sqlHelper.update(t);
            }
        } catch (Exception ex){
            WiLog.e(LOGTAG, "resetSyncSelectType " + typeName, ex, true);
            throw ex;
        }
    }
}
