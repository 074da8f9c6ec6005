package com.tormetra.android.synclog;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.common.util.StringUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.json.JsonMapper;
import com.tormetra.android.json.JsonMappingException;
import com.tormetra.android.json.JsonUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.service.NotificationIntentService;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteObjectStatement;
import com.tormetra.android.sqlite.stat.InsertObjectStatement;
import com.tormetra.android.sqlite.stat.InsertOrReplaceObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;

import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.android.synclog.pojo.DeviceRegistrationWrapper;
import com.tormetra.android.synclog.util.ReferenceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncService extends NotificationIntentService
{
	private static final String LOGTAG = SyncService.class.getName();

	/**
	 * Set lazily by getState, which init calls first, so every later instance method can rely on
	 * it being set.
	 */
	protected WiSQLiteOpenHelper sqlHelper;
		
	/**
	 * Plan built by the latest doSave; onSaveSucess reads its limit flag to decide whether another
	 * save charge follows.
	 */
	private SyncSavePlan savePlan;

	/**
	 * Primary key of the only SyncConf row and also of the only DeviceRegistration row.
	 */
	public static final long SYNC_CONF_ID = 1;

	private SyncConf syncConf;
	private SyncState syncState;
	/**
	 * Copied from SyncConf before requests; getHttpHeaders turns it into the Authorization header.
	 */
	private String basicauth;
	/**
	 * Substituted into the {deviceuid} placeholders of the select, save and next-id-range URLs.
	 */
	private String deviceuid;
	private DeviceRegistration deviceRegistration;
	private HttpCommunication httpCommunication;
	private String selecturl;
	private String saveurl;
	/**
	 * Taken from the REGISTER intent extra; cleared after a successful registration or a finished
	 * select.
	 */
	private boolean register;
	/**
	 * One listener per request kind; each forwards the response or error to the matching handler
	 * pair below.
	 */
	private HttpResponseListener selectListener = new SyncSelectHttpResponseListener();
	private HttpResponseListener saveListener = new SyncSaveHttpResponseListener();
	private HttpResponseListener registerDeviceListener = new RegisterDeviceHttpResponseListener();
	private HttpResponseListener getNextIdRangeListener = new GetNextIdRangeHttpResponseListener();
	private HttpResponseListener getIdRangeListener = new GetIdRangeHttpResponseListener();

	private List<SyncSelectTypeConf> selectTypeConfs;
	private List<SyncSaveTypeConf> saveTypeConfs;

	/**
	 * Ids reserved by getNeededIdsAndProceed for the current save; getNextId hands them out in
	 * order using currentIdIdx.
	 */
	private long[] currentIds;

	/**
	 * Counts consecutive save charges that ended with the size limit reached; doSave uses it to
	 * enlarge the batch, and it returns to 0 on a save error or when a save finishes below the
	 * limit.
	 */
	private int numOfSuccessfulSaveCharges = 0;

	/**
	 * Reserve of free ids to keep on hand, read from the min_ids_for_sync resource in init; it is
	 * added to currentNeededIds in every free-id check.
	 */
	private long minNeededIds = 0; //initial
	/**
	 * Ids the current save will consume, as counted by countNeededIds.
	 */
	private long currentNeededIds = 0;

	private List<SaveSet> saveSets;
	/**
	 * Per type, the highest synclogid among the rows sent in the current save; written into
	 * SyncSaveTypeConf only after the server reports success.
	 */
	private Map<Class<? extends Syncable>, Long> synclogIdsToUpdateAfterSaveSuccess;
	/**
	 * Per type, the ids of the rows sent in the current save; these rows are set to synced only
	 * after the server reports success.
	 */
	private Map<Class<? extends Syncable>, List<Long>> syncablesToMarkAsSyncedAfterSaveSuccess;

	/**
	 * Index of the last id taken from currentIds; -1 means none has been taken yet, because
	 * getNextId increments before reading.
	 */
	private int currentIdIdx = -1;

	/**
	 * Buffer of writes collected between beginForSyncSaveTransaction and
	 * commitForSyncSaveTransaction.
	 */
	private List<WriteStatement> forSyncSaveWriteStatements = new ArrayList<WriteStatement>();
	/**
	 * Per class, the highest id handed to a buffered insert since the last begin or commit, so
	 * that two buffered inserts never get the same id.
	 */
	private Map<Class<?>, Long> pendingInsertIds = new HashMap<Class<?>, Long>();
	/**
	 * Filled by the onBeforeSave hook; doSave runs this list and postSaveWriteStatements, in that
	 * order, before it sends the save request.
	 */
	private List<WriteStatement> preSaveWriteStatements = new ArrayList<WriteStatement>();
	private List<WriteStatement> postSaveWriteStatements = new ArrayList<WriteStatement>();

	/**
	 * Inserts a fresh select configuration for the type with synclogid -1, the same value
	 * resetSyncSelectConf restores; the caller picks the id and must make sure no row for the type
	 * exists yet.
	 */
	public static synchronized void initSyncSelectConf(WiSQLiteOpenHelper sqlHelper, long id, Class<?> type) {
		WiLog.d(LOGTAG, "init syncselectconf (id = " + id + ", type = " + type.getName());
		SyncSelectTypeConf conf = new SyncSelectTypeConf();
		conf.setId(id);
		conf.setSynclogid(-1);
		conf.setType(type.getName());
		sqlHelper.insert(conf);
	}

	/**
	 * Puts synclogid back to -1 so the next select sends the type's criterion as for a fresh row;
	 * synclogCreated is left as it is, and nothing happens when the type has no row.
	 */
	public static synchronized void resetSyncSelectConf(WiSQLiteOpenHelper sqlHelper, Class<?> type) {
		SyncSelectTypeConf typeConf = sqlHelper.select(SyncSelectTypeConf.class, "type", type.getName());
		if(typeConf!=null){
			typeConf.setSynclogid(-1);
			sqlHelper.update(typeConf);
		}
	}

	/**
	 * Creates the row only when the type has none, using the largest existing id plus one; a
	 * negative maximum, as on an empty table, counts as 0. For example, ids 1 to 3 give 4, and an
	 * empty table gives 1.
	 */
	public static synchronized void maybeInitSyncSelectConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
		SyncSelectTypeConf typeConf = sqlHelper.select(SyncSelectTypeConf.class, "type", type.getName());
		if (typeConf == null) {
			long maxId = sqlHelper.selectMaxId(SyncSelectTypeConf.class);
			if (maxId < 0) {
				maxId = 0;
			}
			long id = 1 + maxId;
			initSyncSelectConf(sqlHelper, id, type);
		}
	}

	/**
	 * Same id rule as maybeInitSyncSelectConf, applied to the save configuration table.
	 */
	public static synchronized void maybeInitSyncSaveConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
		SyncSaveTypeConf typeConf = sqlHelper.select(SyncSaveTypeConf.class, "type", type.getName());
		if (typeConf == null) {
			long maxId = sqlHelper.selectMaxId(SyncSaveTypeConf.class);
			if (maxId < 0) {
				maxId = 0;
			}
			long id = 1 + maxId;
			initSyncSaveConf(sqlHelper, id, type);
		}
	}

	/**
	 * Removes the type's select configuration if there is one, so later passes stop selecting that
	 * type.
	 */
	public static synchronized void maybeDeleteSyncSelectConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
		SyncSelectTypeConf typeConf = sqlHelper.select(SyncSelectTypeConf.class, "type", type.getName());
		if(typeConf!=null){
			sqlHelper.delete(typeConf);
		}
	}

	/**
	 * Removes the type's save configuration if there is one, so later passes no longer plan or
	 * switch ids for that type.
	 */
	public static synchronized void maybeDeleteSyncSaveConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
		SyncSaveTypeConf typeConf = sqlHelper.select(SyncSaveTypeConf.class, "type", type.getName());
		if(typeConf!=null){
			sqlHelper.delete(typeConf);
		}
	}

	/**
	 * Returns 5 when a call number is required but missing and 2 when no device uid is known; both
	 * checks happen before anything is compared. Otherwise it returns 0, and each of namespace,
	 * version and location id that differs from the stored value is overwritten. Any change sets
	 * the register flag and saves the row, so the next sync registers the device again.
	 * getDeviceRegistration may create the row on the way.
	 */
	public static synchronized long checkDeviceRegistration(WiSQLiteOpenHelper sqlHelper, String namespace, String version, Long locationid, boolean callnumberRequired) {
		boolean update = false;
		DeviceRegistration dr = getDeviceRegistration(sqlHelper, callnumberRequired, namespace, version, locationid);
		String callnumber = dr.getCallnumber();
		if (callnumberRequired && (callnumber == null || callnumber.isEmpty())) {
			return 5;
		}
		String deviceuid = dr.getUid();
		if (deviceuid == null || deviceuid.isEmpty()) {
			return 2;
		} else {
			String drNamespace = dr.getNamespace();
			if (drNamespace == null || drNamespace.isEmpty() || !drNamespace.equals(namespace)) {
				dr.setNamespace(namespace);
				update = true;
			}
			String drVersion = dr.getVersion();
			if (drVersion == null || drVersion.isEmpty() || !drVersion.equals(version)) {
				dr.setVersion(version);
				update = true;
			}
			Long drLocationid = dr.getLocationid();
			// Compares with nulls allowed on either side: null against 7 counts as a change, and
			// null against null does not.
			if ((drLocationid != null && locationid == null) || (drLocationid == null && locationid != null) || (drLocationid != null && locationid != null && !drLocationid.equals(locationid))) {
				dr.setLocationid(locationid);
				update = true;
			}
		}
		if (update) {
			dr.setRegister(true);
			sqlHelper.update(dr);
		}
		return 0;
	}

	/**
	 * Returns the single registration row and creates it from the arguments only when it is
	 * missing; for an existing row the arguments are ignored, which is why callers in this class
	 * pass nulls. The uid is taken from SyncConf. When SyncConf has no uid, the register flag is
	 * set and the row is written. When a uid exists for a row that already exists, the uid is set
	 * only on the returned object.
	 */
	public static synchronized DeviceRegistration getDeviceRegistration(WiSQLiteOpenHelper sqlHelper, boolean isCallnumberRequired, String appnamespace, String versionName, Long locationid)
	{
		String uid = null;
		SyncConf syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
		if (syncConf != null)
		{
			uid = syncConf.getDeviceuid();
		}
		boolean insert = false;
		boolean update = false;
		DeviceRegistration dr = sqlHelper.select(DeviceRegistration.class, SYNC_CONF_ID);
		if (dr == null)
		{
			dr = new DeviceRegistration();
			dr.setId(SYNC_CONF_ID);
			dr.setCallnumberRequired(isCallnumberRequired);
			dr.setNamespace(appnamespace);
			dr.setVersion(versionName);
			dr.setLocationid(locationid);
			dr.setRegister(true);
			insert = true;
		}
		if (uid != null && !uid.isEmpty())
		{
			dr.setUid(uid);
		} else
		{
			dr.setRegister(true);
			update = true;
		}
		if (insert)
		{
			sqlHelper.insert(dr);
		} else if (update)
		{
			sqlHelper.update(dr);
		}
		return dr;
	}   

    /**
     * Returns null when the helper, the SyncConf row or its profile version is null; it locks on
     * the class, the same lock the static synchronized methods use.
     */
    public static String getProfileVersion(WiSQLiteOpenHelper sqlHelper)
    {
		synchronized(SyncService.class) {
			String res = null;
			if (sqlHelper != null) {
				SyncConf syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
				if (syncConf != null) {
					res = syncConf.getProfileversion();
				}
			}
			return res;
		}
    }

    /**
     * Returns 0 for a null, empty or unparsable value; for example "12" gives 12, while "12a" is
     * logged and gives 0.
     */
    public static int getProfileVersionInt(WiSQLiteOpenHelper sqlHelper)
    {
		synchronized(SyncService.class) {
			String v = getProfileVersion(sqlHelper);
			if (v != null && !v.isEmpty()) {
				try {
					return Integer.parseInt(v);
				} catch (Exception e) {
					WiLog.e(LOGTAG, "getProfileVersionInt", e);
					return 0;
				}
			} else {
				return 0;
			}
		}
    }

	public SyncService(String name){
		super(name);
	}

	@Override
	protected String getNotificationChannelName(){
		return "SyncServiceChannel";
	}

	@Override
	protected String getNotificationContentTitle(){
		return "SyncService";
	}

	@Override
	protected int getNotificationId(){
		return 2;
	}

	/**
	 * init runs first so that every intent starts with fresh per-pass state. With REGISTER true
	 * only registration is started, and a successful registration still continues into doSync
	 * through onRegisterDeviceDone. A missing extra counts as false and leads to a full sync.
	 */
	@Override
	protected void onHandleIntent(Intent intent){
		WiLog.d(LOGTAG, "onHandleIntent");
		init();
		register = intent.getBooleanExtra("REGISTER", false);
		if (register)
		{
			try {
				registerDevice();
			}catch (Exception e){
				onSyncExceptionInternal(e);
			}
		} else
		{
			sync();
		}
	}

	/**
	 * Fetches the helper on first use; because init calls this first, the other instance methods
	 * can use sqlHelper directly.
	 */
	protected SyncState getState(){
		if(sqlHelper==null){
			sqlHelper = getSqlHelper();
		}
		return SyncUtils.getState(sqlHelper);
	}

	/**
	 * The order matters: getState sets sqlHelper, the HTTP client is made synchronous so each
	 * listener runs before the request call returns, and initSyncConf runs before getSyncConf
	 * reads the row. Long.parseLong throws when the resource is not a number. The select URL, the
	 * select confs and the charge counter are not reset here.
	 */
	protected void init()
	{
		syncState = getState();
		if(httpCommunication==null){
			httpCommunication = getHttpCommunication();
		}
		httpCommunication.setSynchronous(true);

		initSyncConf();
		syncConf = getSyncConf();
		saveurl = null;
		saveTypeConfs = null;

		minNeededIds = Long.parseLong(getApplicationContext().getString(R.string.min_ids_for_sync)); //initial
		currentIds = null;
		currentIdIdx = -1;

		saveSets = null;
		synclogIdsToUpdateAfterSaveSuccess = new HashMap<Class<? extends Syncable>, Long>();
		syncablesToMarkAsSyncedAfterSaveSuccess = new HashMap<Class<? extends Syncable>, List<Long>>();
	}

	/**
	 * Prepares the SyncConf row; sync reports an IllegalStateException when the row is still
	 * missing afterwards.
	 */
	protected abstract void initSyncConf();

	/**
	 * These instance wrappers pass this service's sqlHelper to the static versions, so they work
	 * only after init.
	 */
	protected void resetSyncSelectConf(Class<?> type){
		resetSyncSelectConf(sqlHelper, type);
	}

	/**
	 * Same as initSyncSelectConf but for the save configuration table; the new row starts with
	 * synclogid -1.
	 */
	public static synchronized void initSyncSaveConf(WiSQLiteOpenHelper sqlHelper, long id, Class<?> type){
		WiLog.i(LOGTAG, "init syncsaveconf (id = " + id + ", type = " + type.getName());
		SyncSaveTypeConf conf = new SyncSaveTypeConf();
		conf.setId(id);
		conf.setSynclogid(-1);
		conf.setType(type.getName());
		sqlHelper.insert(conf);
	}

	protected void initSyncSaveConf(long id, Class<?> type) {
		initSyncSaveConf(sqlHelper, id, type);
	}

	protected void maybeInitSyncSelectConf(Class<? extends Syncable> type){
		maybeInitSyncSelectConf(sqlHelper, type);
	}

	protected void maybeInitSyncSaveConf(Class<? extends Syncable> type){
		maybeInitSyncSaveConf(sqlHelper, type);
	}

	protected void maybeDeleteSyncSelectConf(Class<? extends Syncable> type){
		maybeDeleteSyncSelectConf(sqlHelper, type);
	}

	protected void maybeDeleteSyncSaveConf(Class<? extends Syncable> type){
		maybeDeleteSyncSaveConf(sqlHelper, type);
	}   

	/**
	 * Called only while the field is null, so one client is kept per service instance.
	 */
	protected abstract HttpCommunication getHttpCommunication();

	/**
	 * Used by getState to fill the field, and also called directly by getNeededIdsAndProceed,
	 * getNextId, onSaveDone and the instance profile-version getters.
	 */
	protected abstract WiSQLiteOpenHelper getSqlHelper();

	/**
	 * Re-reads the row on every call and caches it in the field; the result is null when the row
	 * does not exist.
	 */
	protected SyncConf getSyncConf(){
		return syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
	}

	/**
	 * Marks the pass active and stores the start times before any request is made; onSyncDone
	 * later copies these times into the success or error fields. A missing device uid always leads
	 * to registration. With a uid, the stored register flag decides, and that flag can be set by
	 * checkDeviceRegistration. Exceptions are logged and passed to onSyncException.
	 */
	protected void sync(){
		try{
			syncConf = getSyncConf();
			if (syncConf != null)
			{
				WiLog.d(LOGTAG, "sync start at " + getNowStr());

				Intent intent = new Intent("com.tormetra.android.synclog.sync_start");
				sendBroadcast(intent);

				syncState.setActive(true);
				syncState.setLaststartutc(DatetimeUtils.currentTimeMillisUTC());
				syncState.setLaststartlocal(DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss"));
				sqlHelper.update(syncState);

				basicauth = syncConf.getBasicauth();
				deviceuid = syncConf.getDeviceuid();
				// trim makes a uid made only of whitespace count as missing.
				if ((deviceuid == null) || (deviceuid.trim().length() <= 0)) //kein deviceuid
				{
					WiLog.d(LOGTAG, "no device-uid. register...");
					registerDevice();
				} else{ //deviceuid existiert
					WiLog.d(LOGTAG, "device-uid: " + deviceuid);
					// The null arguments matter only if the registration row has to be created
					// here.
					deviceRegistration = getDeviceRegistration(sqlHelper, getResources().getBoolean(R.bool.registration_callnumber_required), null, null, null);
					if (deviceRegistration.isRegister()) {
						registerDevice();
					} else {
						doSync();
					}
				}
			} else
			{
				onSyncExceptionInternal(new IllegalStateException("NO SYNCCONF!!"));
			}
		}catch(Exception e){
			onSyncExceptionInternal(e);
		}
	}

	/**
	 * Each URL is the base URL followed by the endpoint. Placeholders are replaced only when a
	 * profile is set: with profile p1 and uid u7, an endpoint ending in {deviceuid}/{profile}
	 * becomes u7/p1, and with no profile the placeholders stay as they are. Save confs are sorted
	 * before anything else so that planning and id switching follow the save sequence. Without
	 * select confs the pass goes straight to save; otherwise save follows from onSelectDone.
	 */
	protected void doSync(){
		selecturl = syncConf.getServicebaseurl() + syncConf.getSelectendpoint();
		String selectprofile = syncConf.getSelectprofile();
		if ((selectprofile != null) && (selectprofile.length() > 0))
		{
			selecturl = selecturl.replace("{deviceuid}", deviceuid);
			selecturl = selecturl.replace("{profile}", selectprofile);
		}
		selectTypeConfs = sqlHelper.select(SyncSelectTypeConf.class);
		saveurl = syncConf.getServicebaseurl() + syncConf.getSaveendpoint();
		String saveprofile = syncConf.getSaveprofile();
		if ((saveprofile != null) && (saveprofile.length() > 0))
		{
			saveurl = saveurl.replace("{deviceuid}", deviceuid);
			saveurl = saveurl.replace("{profile}", saveprofile);
		}
		saveTypeConfs = sqlHelper.select(SyncSaveTypeConf.class);

		saveTypeConfs = sortBySaveSequence(saveTypeConfs);

		if ((selectTypeConfs == null) || (selectTypeConfs.isEmpty()))
		{
			save();
		} else
		{
			onBeforeSelect(selectTypeConfs);
			select();
		}
	}

	/**
	 * Reloads the configuration and registration. If the register flag is set, it posts the
	 * wrapped registration to the register endpoint, and the answer arrives in
	 * onRegisterDeviceSuccess or onRegisterDeviceError. If the flag is clear, it proceeds as if
	 * registration had succeeded. With no SyncConf row nothing happens.
	 */
	protected void registerDevice() throws JSONException, JsonMappingException {
		syncConf = getSyncConf();
		if (syncConf != null){
			deviceRegistration = getDeviceRegistration(sqlHelper, getResources().getBoolean(R.bool.registration_callnumber_required), null, null, null);
			deviceuid = deviceRegistration.getUid();
			basicauth = syncConf.getBasicauth();

			if(deviceRegistration.isRegister()){
				String url = syncConf.getServicebaseurl() + syncConf.getRegisterdeviceendpoint();
				// The SIM serial number is cleared on the object before it is serialized into the
				// request.
				deviceRegistration.setSimserialnumber(null);

				DeviceRegistrationWrapper deviceRegistrationWrapper = new DeviceRegistrationWrapper();
				deviceRegistrationWrapper.setDeviceRegistration(deviceRegistration);
				JSONObject requestObject = new JSONObject(JsonMapper.toJsonString(deviceRegistrationWrapper));
				httpCommunication.postJson(url, requestObject, registerDeviceListener, getHttpHeaders());
			} else{
				onRegisterDeviceDone(true);
			}
		}
	}

    /**
     * Convenience form that reads through getSqlHelper, so it works before init has run.
     */
    public String getProfileVersion()
    {
        return getProfileVersion(getSqlHelper());
    }

    public int getProfileVersionInt()
    {
        return getProfileVersionInt(getSqlHelper());
    }

	/**
	 * The stored value is used as it is, with no encoding, after the "Basic " prefix; without a
	 * value the map stays empty and only a warning is logged.
	 */
	protected HashMap<String, String> getHttpHeaders(){
		HashMap<String, String> headers = new HashMap<String, String>();
		if(basicauth!=null){
			headers.put("Authorization", "Basic " + basicauth);
		}else{
			WiLog.w(LOGTAG, "BASICAUTH IS NULL!!!");
		}
		return headers;
	}

	/**
	 * With id-range interface version 2 and an idrange endpoint configured, the method posts a
	 * request built by buildIdRangeRequest, and the answer goes to onGetIdRangeSuccess. Otherwise
	 * it sends a GET to the next-id-range endpoint with the uid filled in. Both success paths lead
	 * back to getNeededIdsAndProceed, so this repeats until enough ids are free. When the conf or
	 * the uid is null, no request is sent.
	 */
	protected void getNextIdRange(){
		syncConf = getSyncConf();
		if(syncConf!=null){
			deviceuid = syncConf.getDeviceuid();
			if((deviceuid!=null)){
				basicauth = syncConf.getBasicauth();

				if (SyncUtils.getIdrangeInterfaceVersion(this) == 2 && syncConf.getIdrangeendpoint() != null) {
					String url = syncConf.getServicebaseurl() + syncConf.getIdrangeendpoint();
					JSONObject req = buildIdRangeRequest();
					httpCommunication.postJson(url, req, getIdRangeListener, getHttpHeaders());
				} else {
					String url = syncConf.getServicebaseurl() + syncConf.getNextidrangeendpoint();
					url = url.replace("{deviceuid}", deviceuid);
					httpCommunication.getJson(url, getHttpHeaders(), getNextIdRangeListener);
				}
			}
		}
	}

	/**
	 * Requests the shortfall: minNeededIds + currentNeededIds - freeIdsCount, with negative
	 * results raised to 0. For example, 100 + 30 - 50 asks for 80, and 100 + 30 - 200 asks for 0.
	 * The request also carries the current client ranges. If serialization fails, the error goes
	 * to onGetIdRangeError, which ends the pass, and null is returned.
	 */
	private JSONObject buildIdRangeRequest(){
		long freeIdsCount = SyncUtils.getFreeIdsCount(sqlHelper, true);
		long idsNeeded = minNeededIds+currentNeededIds-freeIdsCount;
		WiLog.d(LOGTAG, "buildIdRangeRequest: minNeededIds ("+minNeededIds+") + currentNeededId ("+currentNeededIds+") - freeIdsCount ("+freeIdsCount+") = idsNeeded ("+idsNeeded+")");
		if(idsNeeded<0){
			idsNeeded = 0;
		}
		IdrangeRequest req = new IdrangeRequest();
		req.setDeviceid(deviceuid);
		req.setMinIdsNeeded(idsNeeded);
		boolean checkAlways = getResources().getBoolean(R.bool.sync_idranges_check_always);
		req.setCurrentIdrange(SyncUtils.getClientidRanges(sqlHelper, checkAlways));

		IdrangeRequestWrapper reqWrapper = new IdrangeRequestWrapper();
		reqWrapper.setIdrangeRequest(req);
		try {
			return new JSONObject(JsonMapper.toJsonString(reqWrapper));
		}catch (Exception ex){
			ex.printStackTrace();
			onGetIdRangeError(ex);
		}
		return null;
	}

	/**
	 * Sends one criterion per select conf. Each criterion holds the type's stored synclogid and
	 * synclogCreated, values that onSelectResponse wrote from the previous response. Failures call
	 * onSelectError, which already ends the pass through onSelectDone(false), and are then passed
	 * to onSyncException.
	 */
	protected void select(){
		WiLog.d(LOGTAG, "sync select start at " + getNowStr());
		SyncSelectRequest req = new SyncSelectRequest();
		List<SelectCriteria> criteria = new ArrayList<SelectCriteria>();
		for (SyncSelectTypeConf selConf: selectTypeConfs) {
			SelectCriteria crit = new SelectCriteria();
			String type = selConf.getType();
			long synclogid = selConf.getSynclogid();
			long synclogCreated = selConf.getSynclogCreated();
			crit.setType(type);
			crit.setSynclogid(synclogid);

			crit.setSynclogCreated(synclogCreated);
			WiLog.d(LOGTAG, "sync select: type = " + type + ", synclogid = " + synclogid + ", synclogCreated = " + synclogCreated);
			criteria.add(crit);
		}
		req.setCriteria(criteria);

		SyncSelectRequestWrapper reqWrapper = new SyncSelectRequestWrapper();
		reqWrapper.setSyncSelectRequest(req);
		try {
			JSONObject jsonObject = new JSONObject(JsonMapper.toJsonString(reqWrapper));
			httpCommunication.postJson(selecturl, jsonObject, selectListener, getHttpHeaders());
		}catch (Exception e){
			onSelectError(e);
			onSyncExceptionInternal(e);
		}
	}

	/**
	 * The pre-save and post-save lists are recreated before the hook runs, so statements from an
	 * earlier pass are not carried over.
	 */
	protected void save(){
		WiLog.d(LOGTAG, "sync save start at " + getNowStr());

		preSaveWriteStatements = new ArrayList<WriteStatement>();
		postSaveWriteStatements = new ArrayList<WriteStatement>();

		onBeforeSave(preSaveWriteStatements, postSaveWriteStatements);
		currentNeededIds = countNeededIds(saveTypeConfs);
		getNeededIdsAndProceed();
	}

	/**
	 * Fetches an id range when free ids fall below the reserve plus the current need; for example,
	 * 120 free against 100 + 30 triggers a fetch, and a successful fetch calls this method again.
	 * Otherwise, if ids are needed, exactly that many are reserved, ids are switched and the save
	 * runs. An IdRangesException from reserving or switching sends it back to fetching. With no
	 * ids needed, the save starts at once.
	 */
	private void getNeededIdsAndProceed(){
		if(SyncUtils.getFreeIdsCount(getSqlHelper()) < minNeededIds + currentNeededIds){
			getNextIdRange();
		}else if(currentNeededIds > 0){
			try{
				currentIds = SyncUtils.getNextIds(getSqlHelper(), currentNeededIds);
				currentIdIdx = -1;
				switchIds();
				doSave();
			}catch(IdRangesException ex){
				WiLog.d(LOGTAG, ex.getMessage());
				getNextIdRange();
			}
		}else{
			doSave();
		}
	}

	/**
	 * prepareIdSwitches first gives every pending switch a new id; then each IdSwitch row is
	 * applied in type order and, within a type, by descending old id. The IdSwitch row is deleted
	 * whether or not it was applied, so each switch is handled at most once. When the
	 * protocol_id_switches resource is true, the handled switches are also collected for
	 * onIdsSwitched.
	 */
	protected <T extends Syncable> void switchIds() throws IdRangesException{
		prepareIdSwitches();
		List<IdSwitch> idSwitches = selectIdSwitches();
		if(idSwitches!=null && !idSwitches.isEmpty()){
			WiLog.d(LOGTAG, "switchIds: idSwitches.size = " + idSwitches.size());
			boolean protocolIdSwitches = getResources().getBoolean(R.bool.protocol_id_switches);
			IdSwitches idSwitchesProtocol = null;
			if (protocolIdSwitches){
				idSwitchesProtocol = new IdSwitches();
			}
			for(IdSwitch idSwitch : idSwitches){
				WiLog.d(LOGTAG, "switchIds: processing IdSwitch " + idSwitch.toString());
				Class<T> typeClass = idSwitch.getTypeClass();
				long oldId = idSwitch.getOldId();
				long synclogInserted = idSwitch.getSynclogInserted();
				Syncable s = sqlHelper.select(typeClass, oldId);
				// A row with the same id but a different synclogInserted counts as a different
				// record and is left untouched.
				if(s!=null && s.getSynclogInserted()==synclogInserted){
					long newId = idSwitch.getNewId();
					// An existing row at the new id, for example from an earlier switch that
					// stopped part way, is kept instead of being inserted again.
					Syncable entry_to_insert = sqlHelper.select(typeClass, newId);
					if (entry_to_insert == null) {
						s.setId(newId);
						s.setLastAction("I");
						sqlHelper.insert(s);
						WiLog.d(LOGTAG, "switchIds: --- inserted " + typeClass.getName() + " with newId " + newId);
					} else {
						WiLog.d(LOGTAG, "switchIds: --- " + typeClass.getName() + " with newId " + newId + " is already inserted");
					}
					TypeDefinition td = SyncRegistry.getTypeDefintion(typeClass);
					List<UpdateStatement> switchIdUpdateStatements = new ArrayList<UpdateStatement>();
					// The new row exists before references are moved to it, and the old row is
					// deleted only after the references have been rewritten.
					switchIdInForeignKeys(td, oldId, newId, switchIdUpdateStatements);
					sqlHelper.updateByStatements(switchIdUpdateStatements);
					WiLog.d(LOGTAG, "switchIds: --- updated " + switchIdUpdateStatements.size() + " foreign keys for " + typeClass.getName() + " with oldId " + oldId+" and newId "+newId);
					sqlHelper.delete(typeClass, oldId);
					WiLog.d(LOGTAG, "switchIds: --- deleted " + typeClass.getName() + " with oldId " + oldId);
				}else{
					WiLog.d(LOGTAG, "switchIds: --- " + typeClass.getName() + " with oldId " + oldId + " and synclogInserted "+synclogInserted+" does not exist anymore");
					if(s!=null){
						WiLog.d(LOGTAG, "switchIds: --- current " + typeClass.getName() + " with id " + oldId + " was synclogInserted "+s.getSynclogInserted());
					}
				}
				sqlHelper.delete(idSwitch);
				WiLog.d(LOGTAG, "switchIds: --- deleted IdSwitch");
				if (protocolIdSwitches){
					idSwitchesProtocol.addIdSwitch(typeClass, idSwitch);
				}
			}
			if (protocolIdSwitches){
				onIdsSwitched(idSwitchesProtocol);
			}
		}else {
			WiLog.d(LOGTAG, "switchIds: idSwitches.size = 0");
		}
	}

	/**
	 * Assigns new ids from two sources: IdSwitch rows that still have new id 0, as
	 * handleSaveErrorSets records them, and rows in the save types that have a negative id and are
	 * not excluded from sync. A row that already has a matching switch gets no second one.
	 * countNeededIds counts these same two groups, so getNextId normally stays within the reserved
	 * ids.
	 */
	private <T extends Syncable> void prepareIdSwitches() throws IdRangesException{
		List<IdSwitch> idSwitches = sqlHelper.select(IdSwitch.class, "newid = ?", new String[]{"0"});
		if(idSwitches!=null){
			for(IdSwitch idSwitch : idSwitches){
				idSwitch.setNewId(getNextId());
				sqlHelper.update(idSwitch);
				WiLog.d(LOGTAG, "prepareIdSwitches: updated IdSwitch :"+idSwitch.toString());
			}
		}

		for(SyncSaveTypeConf saveConf : saveTypeConfs){
			String type = saveConf.getType();
			// Types that SyncUtils cannot resolve give null and are skipped.
			Class<T> typeClass = (Class<T>) SyncUtils.getSyncableClass(type);
			if(typeClass!=null){
				List<T> selectResult = selectSyncablesToSwitchIds(typeClass);
				if(selectResult!=null){
					for(T s : selectResult){
						IdSwitch idSwitch = selectIdSwitchBySyncable(s);
						if(idSwitch==null){
							idSwitch = new IdSwitch();
							idSwitch.setType(s.getClass().getName());
							idSwitch.setOldId(s.getId());
							idSwitch.setNewId(getNextId());
							idSwitch.setSynclogInserted(s.getSynclogInserted());
							idSwitch.setCreated(DatetimeUtils.currentTimeMillisUTC());
							sqlHelper.insertWithNextPositiveId(idSwitch);
							WiLog.d(LOGTAG, "prepareIdSwitches: inserted IdSwitch :"+idSwitch.toString());
						}else{
							WiLog.d(LOGTAG, "prepareIdSwitches: already existing IdSwitch :"+idSwitch.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Matches on type, old id and synclogInserted; if several rows match, the one with the highest
	 * created value is returned.
	 */
	private IdSwitch selectIdSwitchBySyncable(Syncable s){
		String whereClause = "type = ? and oldid = ? and syncloginserted = ?";
		String[] whereArgs = new String[]{ s.getClass().getName(), s.getId()+"", s.getSynclogInserted()+"" };
		return sqlHelper.selectHighest(IdSwitch.class, "created", whereClause, whereArgs);
	}

	/**
	 * Descending old id means that, for negative ids, -1 is handled before -2 within a type.
	 */
	private List<IdSwitch> selectIdSwitches(){
		return sqlHelper.select(IdSwitch.class, "type, oldid desc");
	}

	/**
	 * Called once per switchIds run with all handled switches, and only when the
	 * protocol_id_switches resource is true.
	 */
	protected void onIdsSwitched(IdSwitches idSwitches){

	}

	/**
	 * The batch budget grows after charges that reached the limit: max = (int)(max * factor) *
	 * charges, capped at the absolute maximum. For example, 1000 with factor 1.5 after 2 charges
	 * gives 3000, which a cap of 2500 lowers to 2500. When the plan is empty or its total is below
	 * the minimum, no request is sent and the rows stay unsynced. Otherwise the planned rows are
	 * selected, recorded for marking after success and posted.
	 */
	protected <T extends Syncable> void doSave(){
		int minSizeIndex = getResources().getInteger(R.integer.sync_save_min_sizeindex);
		int maxSizeIndex = getResources().getInteger(R.integer.sync_save_max_sizeindex);
		WiLog.d(LOGTAG, "doSave: minSizeIndex = "+minSizeIndex);
		WiLog.d(LOGTAG, "doSave: numOfSuccessfulSaveCharges = "+numOfSuccessfulSaveCharges);
		if(numOfSuccessfulSaveCharges>0){
			double increaseFaktor = Double.parseDouble(getString(R.string.sync_save_charge_increase_factor));
			int absMaxSizeIndex = getResources().getInteger(R.integer.sync_save_absolute_max_sizeindex);
			WiLog.d(LOGTAG, "doSave: increaseFaktor = "+increaseFaktor);
			WiLog.d(LOGTAG, "doSave: absMaxSizeIndex = "+absMaxSizeIndex);
			maxSizeIndex = (new Double(maxSizeIndex * increaseFaktor)).intValue()*numOfSuccessfulSaveCharges;
			if(maxSizeIndex>absMaxSizeIndex){
				WiLog.d(LOGTAG, "doSave: increased maxSizeIndex > absMaxSizeIndex ("+maxSizeIndex+" > "+absMaxSizeIndex+")");
				maxSizeIndex = absMaxSizeIndex;
			}
		}
		WiLog.d(LOGTAG, "doSave: maxSizeIndex = "+maxSizeIndex);
		savePlan = createSavePlan(saveTypeConfs, maxSizeIndex);
		WiLog.d(LOGTAG, "doSave: savePlan = "+savePlan.toString());

		// Returning here also skips the pre-save and post-save statements, because they run only
		// further down.
		if(!savePlan.hasSomethingToSave() || savePlan.getSizeIndexTotal()<minSizeIndex){
			onSaveDone(true);
		}else{

			List<WriteStatement> writeStatements = new ArrayList<WriteStatement>();

			saveSets = new ArrayList<SaveSet>();
			for (SyncSavePlan.TypePlan typePlan : savePlan.getTypePlans()) {
				String type = typePlan.getType();
				Class<T> typeClass = (Class<T>) SyncUtils.getSyncableClass(type);
				if (typeClass != null) {
					List<T> selectResult = selectSyncablesToSave(typePlan);
					if (selectResult != null && !selectResult.isEmpty()) {
						List<Long> idsToMarkAsSynced = new ArrayList<Long>();
						syncablesToMarkAsSyncedAfterSaveSuccess.put(typeClass, idsToMarkAsSynced);
						// Starts at 0, so a batch whose synclog ids are all 0 or negative records
						// 0.
						long highestSynclogId = 0;
						for (T s : selectResult) {
							idsToMarkAsSynced.add(s.getId());
							long synclogId = s.getSynclogId();
							if (synclogId > highestSynclogId) {
								highestSynclogId = synclogId;
							}
						}
						synclogIdsToUpdateAfterSaveSuccess.put(typeClass, highestSynclogId);

						SaveSet saveSet = new SaveSet();
						saveSet.setType(type);
						saveSet.setObjects(selectResult);
						WiLog.d(LOGTAG, "sync save: type = " + type + ", size = " + selectResult.size());
						saveSets.add(saveSet);
					}
				}
			}
			// Both hook lists run in one call before the request is sent, pre-save statements
			// first.
			writeStatements.addAll(preSaveWriteStatements);
			writeStatements.addAll(postSaveWriteStatements);
			sqlHelper.executeWriteStatements(writeStatements);

			if(!saveSets.isEmpty()){
				SyncSaveRequest req = new SyncSaveRequest();
				req.setSets(saveSets);
				SyncSaveRequestWrapper reqWrapper = new SyncSaveRequestWrapper();
				reqWrapper.setSyncSaveRequest(req);
				try{
					httpCommunication.postJson(saveurl, toJSONObject(reqWrapper), saveListener, getHttpHeaders());
				}catch (Exception e){
					e.printStackTrace();
					onSaveError(e);
					onSyncExceptionInternal(e);
				}
			}else{
				onSaveDone(true);
			}
		}
	}

	/**
	 * Uses the same condition as the id-switch selects below: negative id and syncexcluded null or
	 * 0.
	 */
	private <T extends Syncable> long countSyncablesToSwitchIds(Class<T> typeClass){
		String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
		String[] whereArgs = new String[]{"0", "0"};
		return sqlHelper.selectCount(typeClass, whereClause, whereArgs);
	}

	private <T extends Syncable> List<T> selectSyncablesToSwitchIds(Class<T> typeClass, long limit) {
		String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
		String[] whereArgs = new String[]{"0", "0"};
		return sqlHelper.select(typeClass, whereClause, whereArgs, limit);
	}

	private <T extends Syncable> List<T> selectSyncablesToSwitchIds(Class<T> typeClass) {
		String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
		String[] whereArgs = new String[]{"0", "0"};
		return sqlHelper.select(typeClass, whereClause, whereArgs);
	}

	/**
	 * Picks rows with a positive id that are neither synced nor excluded, ordered by synclogid and
	 * limited to the planned count. Rows with negative ids are therefore sent only after switchIds
	 * has given them positive ids.
	 */
	private <T extends Syncable> List<T> selectSyncablesToSave(SyncSavePlan.TypePlan typePlan){
		String whereClause = "id > ? AND synced = ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
		String[] whereArgs = new String[]{"0", "0", "0"};
		String orderBy = "synclogid";
		long limit = typePlan.getCount();
		return sqlHelper.select(typePlan.getTypeClass(), whereClause, whereArgs, orderBy, limit);
	}

	/**
	 * For every type that references td's type, one update per referencing field rewrites that
	 * field from the old id to the new id. If the referencing type has a save conf, the update
	 * also gives its rows the next synclogid from SyncCache, synced "0" and a new creation time,
	 * so the changed rows are sent again. All fields of one referencing type share the same
	 * synclogid.
	 */
	private void switchIdInForeignKeys(TypeDefinition td, long oldId, long newId, List<UpdateStatement> switchIdUpdateStatements){
		List<TypeFieldsDefinition> tfds = td.getReferencedByTypeFields();

		if(tfds!=null){
			for(TypeFieldsDefinition tfd : tfds){
				Class<?> type = tfd.getTypeClass();
				List<String> fieldNames = tfd.getFieldNames();
				Map<String, Object> syncKeyValuePairs = new HashMap<String, Object>();
				SyncSaveTypeConf saveConf = sqlHelper.select(SyncSaveTypeConf.class,"type", type.getName());
				if(saveConf!=null){
					long nextSynclogid = SyncCache.getInstance().getNextSynclogId(sqlHelper, (Class<? extends Syncable>) type);

					syncKeyValuePairs.put("synclogid", nextSynclogid);
					syncKeyValuePairs.put("synced", "0");
					syncKeyValuePairs.put("synclogcreated", DatetimeUtils.currentTimeMillisUTC());
				}
				for(String fieldName : fieldNames){
					Map<String, Object> keyValuePairs = new HashMap<String, Object>();
					keyValuePairs.put(fieldName, newId);
					keyValuePairs.putAll(syncKeyValuePairs);
					String whereClause = fieldName + " = ?";
					String[] whereArgs = new String[]{oldId + ""};
					UpdateStatement updateStat = new UpdateStatement(type, keyValuePairs, whereClause, whereArgs);
					switchIdUpdateStatements.add(updateStat);
				}
			}
		}
	}

	/**
	 * Relies on currentIds being set by getNeededIdsAndProceed. With 3 reserved ids, calls 1 to 3
	 * read the array and the 4th falls back to SyncUtils.getNextId, which may throw
	 * IdRangesException.
	 */
	private long getNextId() throws IdRangesException{
		currentIdIdx++;
		if(currentIdIdx >= currentIds.length){
			return SyncUtils.getNextId(getSqlHelper());
		}else{
			return currentIds[currentIdIdx];
		}
	}

	/**
	 * Fills the budget greedily in save-sequence order, counting rows with the same condition
	 * selectSyncablesToSave uses. For example, with a budget of 100, type A with 10 rows at size 4
	 * takes 40 and leaves 60. Type B with 20 rows at size 5 would need 100, so it gets 60/5 = 12
	 * rows, the limit flag is set and later types are not planned. A type with no unsynced rows
	 * adds an entry of size 0.
	 */
	protected <T extends Syncable> SyncSavePlan createSavePlan(List<SyncSaveTypeConf> saveTypeConfs, int maxSizeIndex){
		long remainingSizeIndex = maxSizeIndex;
		SyncSavePlan savePlan = new SyncSavePlan();
		for(SyncSaveTypeConf saveConf : saveTypeConfs){
			String type = saveConf.getType();
			Class<T> typeClass = (Class<T>)SyncUtils.getSyncableClass(type);
			long synclogid = saveConf.getSynclogid();
			if(typeClass==null){
				continue;
			}
			int typeSizeIndex = getSyncableSizeIndex(type);
			String whereClause = "id > ? AND synced = ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
			String[] whereArgs = new String[]{"0", "0", "0"};
			long count = sqlHelper.selectCount(typeClass, whereClause, whereArgs);
			long sizeIndex = count*typeSizeIndex;
			if(sizeIndex<=remainingSizeIndex){ //ganze config mit individual-size hat paltz...
				remainingSizeIndex -= sizeIndex;
				savePlan.add(type, count, sizeIndex, synclogid);
			}else{ //nur maximal moegliche anzahl berechnen
				count = remainingSizeIndex/typeSizeIndex; //maxcount mit verfuegbarem sizeindex
				sizeIndex = count*typeSizeIndex; // dann count wieder korrigiert nach unten
				savePlan.add(type, count, sizeIndex, synclogid);
				savePlan.setLimitReached(true);
				break;
			}
		}
		return savePlan;
	}

	/**
	 * Overridable ordering; doSync stores its result in saveTypeConfs before planning or
	 * switching.
	 */
	protected List<SyncSaveTypeConf> sortBySaveSequence(List<SyncSaveTypeConf> saveTypeConfs) {
		return SyncRegistry.sortBySaveSequence(saveTypeConfs);
	}

	protected int getSyncableSizeIndex(String type){
		return SyncRegistry.getSyncableSizeIndex(type);
	}

	/**
	 * Adds, per save type, the non-excluded rows with negative ids, plus the IdSwitch rows still
	 * waiting for a new id; these are the rows prepareIdSwitches may give ids to. A type whose
	 * class cannot be loaded is logged, passed to onSyncException and left out of the count.
	 */
	protected long countNeededIds(List<SyncSaveTypeConf> saveTypeConfs){
		long cnt = 0;
		for(SyncSaveTypeConf saveConf : saveTypeConfs) {
			String type = saveConf.getType();
			String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
			String[] whereArgs = new String[]{"0", "0"};
			try {
				cnt += sqlHelper.selectCount(Class.forName(type), whereClause, whereArgs);
			}catch (ClassNotFoundException e){
				WiLog.e(LOGTAG,"", e);
				onSyncExceptionInternal(e);
			}
		}
		return cnt+sqlHelper.selectCount(IdSwitch.class, "newid = ?", new String[]{"0"});
	}
	
	/**
	 * The response is applied before onSelectDone(true) starts the save. A response that is not a
	 * JSONObject, or a mapping failure, sets error code 12 and ends the select as failed.
	 */
	protected void onSelectSuccess(Object response){
		if(response instanceof JSONObject){
			try{
				SyncSelectResponse resp = toSyncSelectResponse((JSONObject) response);
				onSelectResponse(resp);
				onSelectDone(true);
			}catch (JsonMappingException e){
				onSyncExceptionInternal(e);
				SyncUtils.setErrorCode(this, syncState, 12L);
				onSelectDone(false);
			}
		}else{
			SyncUtils.setErrorCode(this, syncState, 12L); //invalid response
			onSelectDone(false);
		}
	}

	/**
	 * The profile version is handled first. For each result, objects with last action "D" become
	 * deletes, objects with any other non-null action become insert-or-replace, and objects with a
	 * null action are skipped. The type's SyncSelectTypeConf then gets the returned synclogid and
	 * the largest synclogCreated among the objects. All statements run in one call after every
	 * result has been processed.
	 */
	protected void onSelectResponse(SyncSelectResponse resp){
		updateProfileVersion(resp);
		if(resp!=null && resp.getResults()!=null){

			List<WriteStatement> writeStats = new ArrayList<WriteStatement>();

			for(SelectResult result : resp.getResults()){
				String type = result.getType();
				List<Syncable> objects = result.getObjects();
				long synclogid = result.getSynclogid();
				long highestSynclogCreated = 0;
				for(Syncable obi : objects){
					// The hook may change or replace the object, and the value it returns is the
					// one written.
					obi = onSelectResponseObject(obi);
					String lastAction = obi.getLastAction();
					long synclogCreated = obi.getSynclogCreated();
					if (synclogCreated > highestSynclogCreated) {
						highestSynclogCreated = synclogCreated;
					}
					if(lastAction!=null) {
						if (lastAction.equalsIgnoreCase("D")) {
							writeStats.add(new DeleteObjectStatement(obi));
						} else {
							writeStats.add(new InsertOrReplaceObjectStatement(obi));
						}
					}
				}
				WiLog.d(LOGTAG, "sync select response: type = "+type+", size = "+objects.size()+", synclogid = "+synclogid+", synclogCreated = "+highestSynclogCreated);
				Map<String, Object> keyValPairs = new HashMap<String, Object>();
				keyValPairs.put("synclogid", synclogid);
				keyValPairs.put("synclogCreated", highestSynclogCreated);
				String[] args = new String[]{type};
				writeStats.add(new UpdateStatement(SyncSelectTypeConf.class, keyValPairs, "type = ?", args));
			}

			sqlHelper.executeWriteStatements(writeStats);
		}
	}

	/**
	 * Marking incoming rows as synced keeps selectSyncablesToSave, which requires synced = 0, from
	 * sending them back.
	 */
	protected Syncable onSelectResponseObject(Syncable s){
		s.setSynclogId(-1);
		s.setSynced(true);

		return s;
	}

	/**
	 * Only a positive version is stored, and it is written even when unchanged; the hook fires
	 * only when the old value was null or different, for example "7" to 8 calls it with "7" and
	 * "8".
	 */
	protected void updateProfileVersion(SyncSelectResponse resp){
		if(resp!=null){
			syncConf = getSyncConf();
			SyncVersion syncVersion = resp.getVersion();
			if(syncVersion!=null){
				Long profileversion = syncVersion.getVersion();
				if(profileversion!=null && profileversion>0){
					String oldVersion = syncConf.getProfileversion();
					String newVersion = profileversion.toString();
					syncConf.setProfileversion(newVersion);
					sqlHelper.update(syncConf);
					if (oldVersion == null || !oldVersion.equals(newVersion)) {
						onProfileVersionChanged(oldVersion, newVersion);
					}
				}
			}
		}
	}

	protected void onProfileVersionChanged(String oldVersion, String newVersion){

	}

	/**
	 * The error code comes from SyncUtils.setErrorCode, and onSelectDone(false) then ends the pass
	 * without saving.
	 */
	protected void onSelectError(Object error){
		WiLog.e(LOGTAG, error.toString());
		SyncUtils.setErrorCode(this, syncState, error);
		onSelectDone(false);
	}


	/**
	 * Saving follows only when the select succeeded and both the save URL and the save confs are
	 * present; doSync sets these after init has cleared them. Otherwise the pass ends with the
	 * select's result. An exception from save ends the pass as failed.
	 */
	protected void onSelectDone(boolean success){
		WiLog.d(LOGTAG, "sync select done at " + getNowStr());
		register = false;

		if (success && saveurl != null && saveurl.length() > 0 && saveTypeConfs != null && !saveTypeConfs.isEmpty())
		{
			try{
				save();
			}catch(Exception e){
				onSyncExceptionInternal(e);
				onSyncDone(false);
			}
		} else
		{
			onSyncDone(success);
		}
	}

	protected void onBeforeSelect(List<SyncSelectTypeConf> selectTypeConfs){
		return;
	}

	/**
	 * Statements added here run only when doSave reaches the request stage.
	 */
	protected void onBeforeSave(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements){
		return;
	}

	/**
	 * On success it writes each type's highest sent synclogid to its save conf, marks each sent
	 * row synced by id in a single update call and calls onAfterSaveSuccess. If the plan hit its
	 * size limit, the charge counter goes up and, after an optional pause, the next charge is
	 * saved. A response reporting failure has its error sets handled first. Any failure ends with
	 * error code 11.
	 */
	protected void onSaveSucess(Object response){
		if(response instanceof JSONObject){
			try{
				SyncSaveResponse resp = toSyncSaveResponse((JSONObject)response);
				if(resp!=null){
					WiLog.d(LOGTAG, "sync save response: success = "+resp.isSuccess());
					
					if(resp.isSuccess()){
						List<UpdateStatement> updateStats = new ArrayList<UpdateStatement>();

						for(Class<? extends Syncable> type : synclogIdsToUpdateAfterSaveSuccess.keySet()) {
							long synclogId = synclogIdsToUpdateAfterSaveSuccess.get(type);
							Map<String, Object> keyValuePairs = new HashMap<String, Object>();
							keyValuePairs.put("synclogid", synclogId);
							String[] args = new String[]{type.getName()};
							UpdateStatement updateStat = new UpdateStatement(SyncSaveTypeConf.class, keyValuePairs, "type = ?", args);
							updateStats.add(updateStat);
						}

						if(syncablesToMarkAsSyncedAfterSaveSuccess!=null){
							Map<String, Object> keyValuePairs = new HashMap<String, Object>();
							keyValuePairs.put("synced", true);
							String whereClause = "id = ?";
							for(Class<? extends Syncable> type : syncablesToMarkAsSyncedAfterSaveSuccess.keySet()){
								List<Long> ids = syncablesToMarkAsSyncedAfterSaveSuccess.get(type);
								if(ids!=null && !ids.isEmpty()){
									for(Long id : ids){
										String[] args = new String[]{id+""};
										UpdateStatement updateStat = new UpdateStatement(type, keyValuePairs, whereClause, args);
										updateStats.add(updateStat);
									}
								}
							}
						}
						if(!updateStats.isEmpty()){
							sqlHelper.updateByStatements(updateStats);
						}
						
						onAfterSaveSuccess(syncablesToMarkAsSyncedAfterSaveSuccess);
						if(savePlan.isLimitReached()){
							numOfSuccessfulSaveCharges++;
							long breakSeconds = getResources().getInteger(R.integer.sync_save_break_between_charges);
							WiLog.d(LOGTAG, "onSaveSuccess: sizeIndex limit is reached. saving next charge in " + breakSeconds + " seconds...");
							if(breakSeconds>0){
								try {
									// The pause blocks the service's worker thread: 5 seconds in
									// the resource means 5000 ms, and an interruption only ends
									// the pause early.
									Thread.sleep(1000*breakSeconds);
								}catch(InterruptedException ex){

								}
							}
							// Calls doSave directly, so ids are not reserved again and
							// onBeforeSave does not run again for the next charge.
							doSave();
						}else{
							numOfSuccessfulSaveCharges = 0;
							onSaveDone(true);
						}
					}else{
						handleSaveErrorSets(resp);
						onSaveError(11L);
					}
				}else{
					onSaveError(11L);
				}
			}catch(JsonMappingException e){
				onSyncExceptionInternal(e);
				onSaveError(11L);
			}
		}else{
			onSaveError(11L);
		}
	}

	/**
	 * Receives, per type, the ids that were just marked synced.
	 */
	protected void onAfterSaveSuccess(Map<Class<? extends Syncable>, List<Long>> clsIdsMap){
	}

	/**
	 * For status EXISTS, each object still present locally and accepted by
	 * onHandleSyncSaveErrorSetObject gets an IdSwitch row with its old id and synclogInserted but
	 * no new id; the next save's prepareIdSwitches assigns one and switchIds moves the row. For
	 * status REFERENCEERROR, the row each error names as missing is set back to synced 0 so it is
	 * sent again. Other statuses are ignored.
	 */
	protected <T extends Syncable> void handleSaveErrorSets(SyncSaveResponse resp){
		List<ErrorSet> errorSets = resp.getErrorset();
        if(errorSets!=null && !errorSets.isEmpty()){
            for(ErrorSet errorSet : errorSets){
                String status = errorSet.getStatus();
                String type = errorSet.getType();
                List<Syncable> obis = errorSet.getObjects();

                if(status!=null && type!=null && obis!=null && !obis.isEmpty()){
                    if(status.equalsIgnoreCase("EXISTS")){
                        Class<T> typeClass = (Class<T>) SyncUtils.getSyncableClass(type);
                        if(typeClass!=null){
                            int cnt = 0;
                            for(Syncable obi : obis){
                                T dbObi = (T) sqlHelper.select(typeClass, obi.getId());
                                if (dbObi != null) {
									boolean handleObi = onHandleSyncSaveErrorSetObject(errorSet, dbObi);
									if(handleObi){
										long oldId = obi.getId();

										IdSwitch idSwitch = new IdSwitch();
										idSwitch.setType(type);
										idSwitch.setOldId(oldId);
										idSwitch.setSynclogInserted(dbObi.getSynclogInserted());
										idSwitch.setCreated(DatetimeUtils.currentTimeMillisUTC());
										sqlHelper.insertWithNextPositiveId(idSwitch);
										cnt++;
									}
								}
                            }
                            WiLog.d(LOGTAG, "handleSaveErrorSets[EXISTS]: "+cnt+" objects of type "+type+" to reassign ids");
                        }
                    }else if (status.equalsIgnoreCase("REFERENCEERROR"))
                    {
						Class<?> typeClass = SyncUtils.getSyncableClass(type);
						if (typeClass != null) {
							List<ReferenceError> referenceErrors = errorSet.getReferenceErrorList();
							Map<String, Object> updates = new HashMap<>();
							updates.put("synced", 0);

							for (ReferenceError refError : referenceErrors) {
								// Errors with a missing id of 0 or without a field name cannot be
								// traced to a row and are skipped.
								if (refError.getMissingId() == 0 || refError.getFieldName() == null || refError.getFieldName().isEmpty()) {
									continue;
								}
								Class<? extends Identifiable> objectClass = getClassByTypFieldsDefinition(typeClass, refError.getFieldName());
								if (objectClass != null) {

									UpdateStatement updateStatement = new UpdateStatement(objectClass, updates, "id = ? ", new String[]{refError.getMissingId() + ""});
									WiLog.d(LOGTAG, "handleSaveErrorSets[REFERENCEERROR]: Resync " + objectClass.getName() + " with id = " + refError.getMissingId());

									sqlHelper.updateByStatement(updateStatement);
								}
							}
						}
					}
                }
            }
        }
	}

	/**
	 * Returns the class of the first type definition that lists classType as a referencing type
	 * with that field name. For example, if type B has a field aId that refers to type A, then (B,
	 * "aId") gives A. The result is null when nothing matches.
	 */
	private Class<? extends Identifiable> getClassByTypFieldsDefinition(Class<?> classType, String fieldName){
		List<TypeDefinition> typeDefinitions = SyncRegistry.getTypeDefinitions();
		for (TypeDefinition td : typeDefinitions) {
			List<TypeFieldsDefinition> typeFieldsDefinitions = td.getReferencedByTypeFields();
			for (TypeFieldsDefinition tdf : typeFieldsDefinitions) {
				if (tdf.getTypeClass().equals(classType)) {
					List<String> fieldNames = tdf.getFieldNames();
					if (fieldNames.contains(fieldName)) {
						return td.getTypeClass();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returning false keeps that object's id unchanged.
	 */
	protected boolean onHandleSyncSaveErrorSetObject(ErrorSet errorSet, Syncable object){
		return true;
	}

	/**
	 * Resets the charge counter so the next save starts again from the base size.
	 */
	protected void onSaveError(Object error){
		WiLog.e(LOGTAG, error.toString());
		numOfSuccessfulSaveCharges = 0;
		SyncUtils.setErrorCode(this, syncState, error);
		onSaveDone(false);
	}

	/**
	 * The sync cache is cleared through SyncUtils before the pass is finished, on success and on
	 * failure alike.
	 */
	protected void onSaveDone(boolean success){
		WiLog.d(LOGTAG, "sync save done at " + getNowStr());
		SyncUtils.clearSyncCache(getSqlHelper());
		onSyncDone(success);
	}

	/**
	 * Records the end time and copies the last start and end into either the success fields or the
	 * error fields, then saves the state. It broadcasts a fixed action and then sync_done with
	 * EXTRA_SYNC_SUCCESS.
	 */
	protected void onSyncDone(boolean success){
		WiLog.d(LOGTAG, "sync done at " + getNowStr()+", success = "+success);

		syncState.setActive(false);
		syncState.setLastendutc(DatetimeUtils.currentTimeMillisUTC());
		syncState.setLastendlocal(DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss"));
		if(success){
			syncState.setLastsuccessstartutc(syncState.getLaststartutc());
			syncState.setLastsuccessendutc(syncState.getLastendutc());
			syncState.setLastsuccessstartlocal(syncState.getLaststartlocal());
			syncState.setLasstsuccessendlocal(syncState.getLastendlocal());
		}else{
			syncState.setLasterrorstartutc(syncState.getLaststartutc());
			syncState.setLasterrorendutc(syncState.getLastendutc());
			syncState.setLasterrorstartlocal(syncState.getLaststartlocal());
			syncState.setLasterrorendlocal(syncState.getLastendlocal());
		}
		sqlHelper.update(syncState);
		sendIDEAFinishedTaskIntent();
		Intent intent = new Intent("com.tormetra.android.synclog.sync_done");
		intent.putExtra("EXTRA_SYNC_SUCCESS", success);
		sendBroadcast(intent);
	}

	/**
	 * Broadcasts a fixed action with no extras.
	 */
	private void sendIDEAFinishedTaskIntent(){
		Intent i = new Intent("com.tormetra.android.pos.base.idea.POST_FINISHED");
		sendBroadcast(i);
	}

	/**
	 * Logs first and then passes the exception to the overridable hook.
	 */
	private void onSyncExceptionInternal(Exception e){
		WiLog.e(LOGTAG, "", e);
		onSyncException(e);
	}

	protected void onSyncException(Exception e){

	}

	/**
	 * Only a simpleDevice answer with status 200 counts as success. In that case the uid is stored
	 * in SyncConf and the registration row gets the server's id, uid, numerical order and location
	 * id, with the register flag cleared. Any other outcome, including a mapping failure, is
	 * reported as error 2.
	 */
	protected void onRegisterDeviceSuccess(Object response){
		boolean success = false;
		if(response instanceof JSONObject){
			try{
				SimpleDevice resp = toSimpleDevice((JSONObject)response);
				if(resp!=null){
					if(resp.getStatus() == 200l){
						SyncConf syncConf = sqlHelper.select(SyncConf.class, SyncService.SYNC_CONF_ID);
						deviceuid = resp.getUid();
						syncConf.setDeviceuid(deviceuid);
						sqlHelper.update(syncConf);
						register = false;

						DeviceRegistration dr = sqlHelper.select(DeviceRegistration.class, SyncService.SYNC_CONF_ID);
						dr.setDevice_id(resp.getId());
						dr.setUid(deviceuid);
						dr.setNumericalorder(resp.getNumericalorder());
						dr.setLocationid(resp.getLocationid());
						dr.setRegister(false);
						sqlHelper.update(dr);

						success = true;
					}
				}
			}catch (JsonMappingException e){
				onSyncExceptionInternal(e);
			}
		}

		if(success){
			onRegisterDeviceDone(success);
		}else{
			onRegisterDeviceError(2L);
		}
	}

	protected void onRegisterDeviceError(Object error){
		WiLog.e(LOGTAG, error.toString());
		SyncUtils.setErrorCode(this, syncState, error);
		onRegisterDeviceDone(false);
	}

	/**
	 * Success continues into a full doSync, also when the pass was started only to register.
	 */
	protected void onRegisterDeviceDone(boolean success){
		WiLog.d(LOGTAG, "register device done at " + getNowStr());

		if(success){
			doSync();
		}else{
			onSyncDone(success);
		}
	}

	/**
	 * A range is stored only for status 200 with 0 < begin <= end; for example, 1001 to 2000 is
	 * stored with next 1001. Statuses 501, 502 and 503 map to codes 3, 8 and 9, and anything else,
	 * including 200 with bad bounds, gives code 0.
	 */
	protected void onGetNextIdRangeSuccess(Object response){
		boolean success = false;
		long errorCode = 0;
		if(response instanceof JSONObject){
			try{
				SimpleIdrange resp = toSimpleIdrange((JSONObject) response);
				if(resp!=null){
					long status = resp.getStatus();
					long begin = resp.getBegin();
					long end = resp.getEnd();
					if(status==200 && begin>0 && end>0 && begin<=end){
						IdRange idrange = new IdRange();
						idrange.setNext(begin);
						idrange.setEnd(end);
						sqlHelper.insertWithNextPositiveId(idrange);
						success = true;
					}else if(status==501){
						errorCode = 3;
					}else if(status==502){
						errorCode = 8;
					}else if(status==503){
						errorCode = 9;
					}
				}
			}catch(JsonMappingException e){
				onSyncExceptionInternal(e);
			}
		}
		if(success){
			onGetNextIdRangeDone(success);
		}else{
			onGetNextIdRangeError(new Long(errorCode));
		}
	}

	protected void onGetNextIdRangeError(Object error){
		WiLog.e(LOGTAG, error.toString());
		SyncUtils.setErrorCode(this, syncState, error);
		onGetNextIdRangeDone(false);
	}

	/**
	 * After success, getNeededIdsAndProceed checks the free ids again, so several ranges may be
	 * fetched in a row.
	 */
	protected void onGetNextIdRangeDone(boolean success){
		WiLog.d(LOGTAG, "get next id range done at " + getNowStr());

		if(success){
			getNeededIdsAndProceed();
		}else{
			onSyncDone(success);
		}
	}

	/**
	 * Hands the returned ranges and checks to SyncUtils.updateIdRanges without checking bounds
	 * itself. It reports through the next-id-range handlers, which continue or end the pass in the
	 * same way as onGetIdRangeDone.
	 */
	protected void onGetIdRangeSuccess(Object response){
		boolean success = false;
		long errorCode = 0;
		if(response instanceof JSONObject){
			try{
				IdrangeResponse resp = toIdRangeResponse((JSONObject) response);
				if(resp!=null){
					long status = resp.getStatus();
					List<Remoteidrange> idRanges = resp.getIdrange();
					List<Clientidcheck> clientidchecks = resp.getIdrangeCheck();
					if(status==200){
						SyncUtils.updateIdRanges(sqlHelper, idRanges, clientidchecks);
						success = true;
					}else if(status==501){
						errorCode = 3;
					}else if(status==502){
						errorCode = 8;
					}else if(status==503){
						errorCode = 9;
					}
				}
			}catch(JsonMappingException e){
				onSyncExceptionInternal(e);
			}
		}
		if(success){
			onGetNextIdRangeDone(success);
		}else{
			onGetNextIdRangeError(new Long(errorCode));
		}
	}

	protected void onGetIdRangeError(Object error){
		WiLog.e(LOGTAG, error.toString());
		SyncUtils.setErrorCode(this, syncState, error);
		onGetIdRangeDone(false);
	}

	/**
	 * Same continuation as onGetNextIdRangeDone: success checks the free ids again, and failure
	 * ends the pass.
	 */
	protected void onGetIdRangeDone(boolean success){
		WiLog.d(LOGTAG, "get id range done at " + getNowStr());

		if(success){
			getNeededIdsAndProceed();
		}else{
			onSyncDone(success);
		}
	}

	/**
	 * Because the client runs synchronously, these callbacks run on the thread that sent the
	 * request, before the request call returns.
	 */
	private class SyncSelectHttpResponseListener implements HttpResponseListener{
		@Override
		public void onSuccess(Object response){
			onSelectSuccess(response);
		}

		@Override
		public void onError(Object error){
			onSelectError(error);
		}
	}

	private class SyncSaveHttpResponseListener implements HttpResponseListener{
		@Override
		public void onSuccess(Object response){
			onSaveSucess(response);
		}

		@Override
		public void onError(Object error){
			onSaveError(error);
		}
	}

	private class RegisterDeviceHttpResponseListener implements HttpResponseListener{
		@Override
		public void onSuccess(Object response){
			onRegisterDeviceSuccess(response);
		}

		@Override
		public void onError(Object error){
			onRegisterDeviceError(error);
		}
	}

	private class GetNextIdRangeHttpResponseListener implements HttpResponseListener{
		@Override
		public void onSuccess(Object response){
			onGetNextIdRangeSuccess(response);
		}

		@Override
		public void onError(Object error){
			onGetNextIdRangeError(error);
		}
	}

	private class GetIdRangeHttpResponseListener implements HttpResponseListener{
		@Override
		public void onSuccess(Object response){
			onGetIdRangeSuccess(response);
		}

		@Override
		public void onError(Object error){
			onGetIdRangeError(error);
		}
	}

	/**
	 * Never returns null; a missing syncSelectResponse gives an empty response. A result is
	 * dropped when its type or synclogid is missing, or when its object array is missing or empty.
	 * That array is read under the name from getJSONAttributeName, and each object is mapped to
	 * the class named by the type.
	 */
	protected SyncSelectResponse toSyncSelectResponse(JSONObject jsonResp) throws JsonMappingException {
		SyncSelectResponse resp = new SyncSelectResponse();
		JSONObject ssrJson = JsonUtils.getJSONObject(jsonResp, "syncSelectResponse");
		if(ssrJson!=null){
			JSONObject versionJson = JsonUtils.getJSONObject(ssrJson, "version");
			if(versionJson!=null){
				SyncVersion syncVersion = new SyncVersion();
				syncVersion.setVersion(JsonUtils.getLong(versionJson, "version"));
				syncVersion.setLibrary(JsonUtils.getString(versionJson, "library"));
				resp.setVersion(syncVersion);
			}
			JSONArray resultsJson = JsonUtils.getJSONArray(ssrJson, "results");
			if(resultsJson!=null){
				List<SelectResult> selectResults = new ArrayList<SelectResult>();
				for(int i=0; i<resultsJson.length(); ++i){
					JSONObject resultJson = JsonUtils.getJSONObject(resultsJson, i);
					if(resultJson!=null){
						String type = JsonUtils.getString(resultJson, "type");
						Long synclogid = JsonUtils.getLong(resultJson, "synclogid");
						if(type!=null && synclogid!=null){
							String attrName = getJSONAttributeName(type);
							JSONArray obisJson = JsonUtils.getJSONArray(resultJson, attrName);
							if(obisJson!=null && obisJson.length()>0){
								SelectResult selectResult = new SelectResult();
								selectResult.setType(type);
								selectResult.setSynclogid(synclogid);
								for(int j=0; j<obisJson.length(); ++j){
									JSONObject obiJson = JsonUtils.getJSONObject(obisJson, j);
									if(obiJson!=null){
										Syncable obi = (Syncable) JsonMapper.toObject(obiJson.toString(), type);
										selectResult.add(obi);
									}
								}
								selectResults.add(selectResult);
							}
						}
					}
				}
				resp.setResults(selectResults);
			}
		}
		return resp;
	}

	/**
	 * The error sets are parsed again with Gson and ErrorSetDeserializer, and only when success is
	 * false. The method returns null when the syncSaveResponse key is missing.
	 */
	protected SyncSaveResponse toSyncSaveResponse(JSONObject jsonResp) throws JsonMappingException {
		JSONObject ssrJson = JsonUtils.getJSONObject(jsonResp, "syncSaveResponse");
		if(ssrJson!=null){
			SyncSaveResponse resp = JsonMapper.toObject(ssrJson.toString(), SyncSaveResponse.class);
			if(!resp.isSuccess()){
				JSONArray errorSetsJson = JsonUtils.getJSONArray(ssrJson, "errorset");
				if(errorSetsJson!=null){
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.registerTypeAdapter(ErrorSet.class, new ErrorSetDeserializer());
					Gson gson = gsonBuilder.create();
					List<ErrorSet> errorSets = gson.fromJson(String.valueOf(errorSetsJson), new TypeToken<List<ErrorSet>>(){}.getType());
					resp.setErrorset(errorSets);
				}
			}
			return resp;
		}
		return null;
	}

	/**
	 * Returns null when the simpleDevice key is absent, which onRegisterDeviceSuccess treats as a
	 * failed registration.
	 */
	protected SimpleDevice toSimpleDevice(JSONObject jsonResp) throws JsonMappingException {
		JSONObject sdJson = JsonUtils.getJSONObject(jsonResp, "simpleDevice");
		if(sdJson!=null){
			return JsonMapper.toObject(sdJson.toString(), SimpleDevice.class);
		}
		return null;
	}

	protected SimpleIdrange toSimpleIdrange(JSONObject jsonResp) throws JsonMappingException {
		JSONObject sidJson = JsonUtils.getJSONObject(jsonResp, "simpleIdrange");
		if(sidJson!=null){
			return JsonMapper.toObject(sidJson.toString(), SimpleIdrange.class);
		}
		return null;
	}

	/**
	 * Returns null when the idrangeResponse key is absent; otherwise the mapped object replaces
	 * the empty one created first.
	 */
	protected IdrangeResponse toIdRangeResponse(JSONObject jsonResp) throws JsonMappingException {
		IdrangeResponse resp = new IdrangeResponse();
		JSONObject respJson = JsonUtils.getJSONObject(jsonResp, "idrangeResponse");
		if(respJson!=null){
			resp = JsonMapper.toObject(respJson.toString(), IdrangeResponse.class);
			return resp;
		}
		return null;
	}

	/**
	 * Renames each set's objects array to the type-specific attribute name, the same name
	 * toSyncSelectResponse reads in select responses.
	 */
	protected JSONObject toJSONObject(SyncSaveRequestWrapper saveReqWrapper) throws JSONException, JsonMappingException {
		if(saveReqWrapper!=null){
			JSONObject reqWrapperJson = new JSONObject(JsonMapper.toJsonString(saveReqWrapper));
			JSONObject reqJSON = JsonUtils.getJSONObject(reqWrapperJson, "syncSaveRequest");
			if(reqJSON!=null){
				JSONArray saveSetsJSON = JsonUtils.getJSONArray(reqJSON, "sets");
				if(saveSetsJSON!=null){
					for(int i=0; i<saveSetsJSON.length(); ++i){
						JSONObject saveSetJSON = JsonUtils.getJSONObject(saveSetsJSON, i);
						if(saveSetJSON!=null){
							String type = JsonUtils.getString(saveSetJSON, "type");
							JSONArray objectsJSON = JsonUtils.getJSONArray(saveSetJSON, "objects");
							if(type!=null && objectsJSON!=null){
								String attrName = getJSONAttributeName(type);
								saveSetJSON.put(attrName, objectsJSON);
								saveSetJSON.remove("objects");
							}
						}
					}
				}
			}
			return reqWrapperJson;
		}
		return null;
	}

	/**
	 * Simple class name with its first letter lowercased; for example, x.y.FooBar gives fooBar.
	 */
	protected String getJSONAttributeName(String type){
		return StringUtils.firstLetterToLowerCase(ReflectionUtils.getClassNameWithoutPackage(type));
	}

	/**
	 * Starts a new buffer and forgets the pending insert ids, so buffered work is not carried over
	 * between batches.
	 */
	protected void beginForSyncSaveTransaction(){
		forSyncSaveWriteStatements = new ArrayList<WriteStatement>();
		pendingInsertIds.clear();
	}

	/**
	 * Runs all buffered statements in one call, in the order they were added, then starts a new
	 * buffer; later inserts take their ids from the database again.
	 */
	protected void commitForSyncSaveTransaction(){
		sqlHelper.executeWriteStatements(forSyncSaveWriteStatements);
		forSyncSaveWriteStatements = new ArrayList<WriteStatement>();
		pendingInsertIds.clear();
	}

	protected int syncSave(Syncable s){
		return syncSave(s, false, false);
	}

	/**
	 * Prepares the row with an id from the ranges when asked; if that throws IdRangesException,
	 * the overload without ranges is used instead. A result of 1 leads to an insert and any other
	 * result to an update, either at once or buffered until commit. The result is returned to the
	 * caller.
	 */
	protected int syncSave(Syncable s, boolean immediately, boolean tryWithIdFromRanges){
		int dbAction;
		try {
			dbAction = SyncUtils.prepareSave(sqlHelper, s, tryWithIdFromRanges);
		}catch (IdRangesException e) {
			dbAction = SyncUtils.prepareSave(sqlHelper, s);
		}
		if(immediately){
			if(dbAction==1){
				sqlHelper.insert(s);
			}else {
				sqlHelper.update(s);
			}
		}else{
			if(dbAction==1){
				forSyncSaveWriteStatements.add(new InsertObjectStatement(s));
			}else{
				forSyncSaveWriteStatements.add(new UpdateObjectStatement(s));
			}
		}
		return dbAction;
	}

	protected void insertObjectForSyncSave(Identifiable o) {
		insertObjectForSyncSave(o, false);
	}

	/**
	 * The next positive id is chosen from the database when this is called, not when the statement
	 * runs. Ids already given to buffered inserts of the same type are skipped.
	 */
	public void insertObjectForSyncSave(Identifiable o, boolean immediately) {
		// For example, if the database's next id is 10 and an earlier buffered insert already took
		// 11, the pending id 11 is at least 10, so this object gets 12.
		long id = sqlHelper.selectNextPositiveId(o.getClass());
		Long pendingId = pendingInsertIds.get(o.getClass());
		if(pendingId != null && pendingId >= id) {
			id = pendingId + 1;
		}
		// Immediate inserts are not recorded, because the row already exists and the next database
		// lookup will see it.
		if(!immediately) {
			pendingInsertIds.put(o.getClass(), id);
		}
		o.setId(id);
		if(immediately) {
			sqlHelper.insert(o);
		}else{
			addForSyncSaveStatement(new InsertObjectStatement(o));
		}
	}

	public void updateObjectForSyncSave(Identifiable o) {
		updateObjectForSyncSave(o, false);
	}

	/**
	 * A buffered update runs only when commitForSyncSaveTransaction executes the buffer.
	 */
	public void updateObjectForSyncSave(Identifiable o, boolean immediately) {
		if(immediately) {
			sqlHelper.update(o);
		}else{
			addForSyncSaveStatement(new UpdateObjectStatement(o));
		}
	}

	public void deleteObjectForSyncSave(Identifiable o){
		deleteObjectForSyncSave(o, false);
	}

	/**
	 * A buffered delete runs only when commitForSyncSaveTransaction executes the buffer.
	 */
	public void deleteObjectForSyncSave(Identifiable o, boolean immediately){
		if(immediately){
			sqlHelper.delete(o);
		}else{
			addForSyncSaveStatement(new DeleteObjectStatement(o));
		}
	}

	protected void addForSyncSaveStatement(WriteStatement statement){
		forSyncSaveWriteStatements.add(statement);
	}

	/**
	 * Used only in log messages that mark the start and end of each step.
	 */
	protected String getNowStr(){
		return DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss.SSSS");
	}

}
