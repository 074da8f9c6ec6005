/*
 * Builds and holds the static wiring between this app's sync layer and its SQLite database. It
 * picks the configurator, cleaner, database listener, scheduler and sync service classes by names
 * read from Android string resources and creates them by reflection. init(Context) registers extra
 * type definitions, builds the SQLite helper from a base set of model classes plus the
 * configurator's, and collects the select and save types. It then passes those, with the
 * configurator's connect object, to SyncModelCreator. The no-argument init() fills SyncRegistry
 * with syncable configurations, a save sequence and referenced-by type definitions. Configurator,
 * cleaner and listener stay in static fields once created, and the model and sync type lists are
 * filled only while they are empty.
 */
package com.tormetra.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tormetra.android.common.pojo.DatabaseState;
import com.tormetra.android.common.util.CollectionUtils;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.SQLiteParams;
import com.tormetra.android.sqlite.WiDatabaseManager;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelperListener;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.IdRange;
import com.tormetra.android.synclog.IdSwitch;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncRegistry;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.SyncableConf;
import com.tormetra.android.synclog.TypeDefinition;
import com.tormetra.android.synclog.TypeFieldsDefinition;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.base.pojo.Cashbook;
import com.tormetra.base.pojo.CashbookCashdeskcountingprotocol;
import com.tormetra.base.pojo.Cashdesk;
import com.tormetra.base.pojo.Cashdeskcountingprotocol;
import com.tormetra.base.pojo.Cashdeskcountingprotocolitem;
import com.tormetra.base.pojo.Cashdesknumberstate;
import com.tormetra.base.pojo.Cashtransit;
import com.tormetra.base.pojo.Custompackingunitconfig;
import com.tormetra.base.pojo.Custompackingunitconfigitem;
import com.tormetra.base.pojo.Discount;
import com.tormetra.base.pojo.Goodsissue;
import com.tormetra.base.pojo.Hash;
import com.tormetra.base.pojo.Inventoryorder;
import com.tormetra.base.pojo.Ordering;
import com.tormetra.base.pojo.Orderitemgood;
import com.tormetra.base.pojo.Orderitemgoodprotocol;
import com.tormetra.base.pojo.Orderitemstatus;
import com.tormetra.base.pojo.Ordertype;
import com.tormetra.base.pojo.Packingunit;
import com.tormetra.base.pojo.Paymentserviceprovider;
import com.tormetra.base.pojo.Paymentservicerecovery;
import com.tormetra.base.pojo.Paymentservicetransaction;
import com.tormetra.base.pojo.Paymenttype;
import com.tormetra.base.pojo.PaymenttypeNamespace;
import com.tormetra.base.pojo.Person;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Preorder;
import com.tormetra.base.pojo.Preorderitem;
import com.tormetra.base.pojo.Price;
import com.tormetra.base.pojo.Pricecategory;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.ProcessingpartStockuse;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.Product;
import com.tormetra.base.pojo.Productorder;
import com.tormetra.base.pojo.ProductorderPaymenttype;
import com.tormetra.base.pojo.Productordercancellation;
import com.tormetra.base.pojo.Productordercoupon;
import com.tormetra.base.pojo.Productorderitem;
import com.tormetra.base.pojo.Productorderloyalty;
import com.tormetra.base.pojo.Publickey;
import com.tormetra.base.pojo.Safebagprotocol;
import com.tormetra.base.pojo.ScuTransactionData;
import com.tormetra.base.pojo.Selfpicker;
import com.tormetra.base.pojo.Signature;
import com.tormetra.base.pojo.Signcreator;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stockprotocol;
import com.tormetra.base.pojo.Stocktransfer;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.Stockuseprotocol;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.Tourstop;
import com.tormetra.base.pojo.Transfer;
import com.tormetra.base.pojo.Transferamount;
import com.tormetra.base.pojo.Transferinventory;
import com.tormetra.base.pojo.Tseusing;
import com.tormetra.base.pojo.Workflow;
import com.tormetra.base.pojo.Workflowitem;
import com.tormetra.base.pojo.Workflowlog;
import com.tormetra.base.pojo.Workflowlognote;
import com.tormetra.base.pojo.simple.Onlinereceipt;
import com.tormetra.base.pojo.simple.ProcessingRegister;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleProcessingLocation;
import com.tormetra.base.pojo.simple.StockuseWithUnknownPerson;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.workflow.DailyClosing;
import com.tormetra.base.pojo.simple.workflow.ShiftChange;
import com.tormetra.base.pojo.simple.workflow.ShiftChangeV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members are used. Methods marked synchronized static and the synchronized
 * (SyncApp.class) blocks lock the same monitor. Java monitors are reentrant, so a method such as
 * needsClean can call getSqlHelper, which calls further synchronized members, without blocking
 * itself.
 */
public final class SyncApp {

    private static final String LOGTAG = SyncApp.class.getName();

    /**
     * Both lists start as null. init(Context) creates them and copies the configurator's select
     * and save types in only while a list is empty, so once filled they keep their first content
     * for the rest of the process. Being protected static, they can be filled by code in the same
     * package before init(Context) runs, and the configurator's lists are then not used.
     */
    protected static List<Class<? extends Syncable>> SYNCSELECT_CLASSES = null, SYNCSAVE_CLASSES = null;
    /**
     * Created on the first getConfigurator call and reused afterwards; each getConfigurator call
     * overwrites its context with the caller's context.
     */
    private static SyncAppConfigurator CONFIGURATOR;
    /**
     * Created once by getCleaner. It stays null when no usable cleaner class is configured, and
     * needsClean, clean and isCleaned treat that as nothing to clean.
     */
    private static SyncAppCleaner CLEANER;
    /**
     * Created once by getDatabaseListener. It stays null when the resource names no class, and
     * that null is then passed on to WiDatabaseManager.getSqlHelper.
     */
    private static WiSQLiteOpenHelperListener DB_LISTENER;
    /**
     * Filled in getSqlHelper, first with the classes from addBaseModelClasses and then with the
     * configurator's model classes; this is the model class list handed to WiDatabaseManager.
     */
    protected static List<Class<?>> MODEL_CLASSES;
    /**
     * Index parameters from the configurator, filled once while empty and handed to
     * WiDatabaseManager together with MODEL_CLASSES.
     */
    protected static List<ModelIndexParam> MODEL_INDEXES;

    /**
     * The order of steps matters. Type definitions go into SyncRegistry first, then the helper is
     * built, which fills MODEL_CLASSES and MODEL_INDEXES on first use. The select and save lists
     * come next, and only then is SyncModelCreator initialised with all of them. Syncable
     * configurations and the save sequence are not registered here; only the no-argument init()
     * does that.
     */
    public synchronized static void init(Context context) {
        initSyncRegistryTypeDefinitions(); //zusaetzliche TypeDefinitions
        // The configurator is created on the first call and receives this context, which
        // getSqlHelper reads back to load its resources.
        SyncAppConfigurator appConfigurator = SyncApp.getConfigurator(context);
        WiSQLiteOpenHelperListener dbListener = SyncApp.getDatabaseListener(context);
        // The helper must exist before getConnect, which takes it as its argument. On the first
        // call this step also fills the model class and index lists.
        WiSQLiteOpenHelper SQLITEHELPER = SyncApp.getSqlHelper(appConfigurator, dbListener);
        if(SYNCSELECT_CLASSES == null) {
            SYNCSELECT_CLASSES = new ArrayList<>();
        }
        if(SYNCSAVE_CLASSES == null) {
            SYNCSAVE_CLASSES = new ArrayList<>();
        }
        // Filled only when empty, so a second init(Context) keeps the types gathered by the first
        // call instead of appending them again; the save list below follows the same rule.
        if(SYNCSELECT_CLASSES.isEmpty()) {
            CollectionUtils.maybeAddAll(SYNCSELECT_CLASSES, appConfigurator.getSyncSelectTypes());
        }
        if(SYNCSAVE_CLASSES.isEmpty()) {
            CollectionUtils.maybeAddAll(SYNCSAVE_CLASSES, appConfigurator.getSyncSaveTypes());
        }
        // The configurator builds the connect object around the same helper, and it goes to
        // SyncModelCreator together with both type lists.
        SyncConnect SYNCCONNECT = appConfigurator.getConnect(SQLITEHELPER);
        SyncModelCreator.init(SQLITEHELPER, SYNCCONNECT, SYNCSELECT_CLASSES, SYNCSAVE_CLASSES);
    }

    /**
     * Does nothing when no scheduler can be created. Otherwise it enables the scheduler's receiver
     * component first and then asks the scheduler to run the service class chosen by profile
     * version at the configured interval.
     */
    public synchronized static void scheduleSyncService(Context context) {
        SyncServiceScheduler syncServiceScheduler = SyncApp.getSyncServiceScheduler(context);
        if (syncServiceScheduler != null) {

            // The receiver class comes from a fresh scheduler instance, so the component enabled
            // here matches the one disabled in pauseSyncService as long as the scheduler resource
            // names the same class.
            ComponentName receiver = new ComponentName(context, syncServiceScheduler.getReceiverClass());
            PackageManager pm = context.getPackageManager();
            // DONT_KILL_APP tells the package manager not to kill the app process when the
            // component's enabled state changes. The package manager persists the new state.
            pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            // getSyncServiceClass reads the profile version through the SQLite helper, so this
            // step depends on a working configurator. The interval comes from the
            // sync_serviceIntervalInMillis integer resource.
            syncServiceScheduler.schedule(context, SyncApp.getSyncServiceClass(context), SyncApp.getSyncServiceIntervalInMillis(context));
        }
    }

    /**
     * Only the receiver's enabled state changes here. The scheduler instance is created but not
     * called, so nothing it scheduled earlier is touched, and scheduleSyncService enables the
     * receiver again.
     */
    public synchronized static void pauseSyncService(Context context) {
        SyncServiceScheduler syncServiceScheduler = SyncApp.getSyncServiceScheduler(context);
        if (syncServiceScheduler != null) {

            ComponentName receiver = new ComponentName(context, syncServiceScheduler.getReceiverClass());
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

        }
    }

    /**
     * Start the SyncService
     *
     * @param context
     */
    public synchronized static void startSyncService(final Context context) {
        // The service class depends on the profile version stored in the database.
        // ContextCompat.startForegroundService uses startForegroundService on Android 8.0 and
        // later and startService before that. On the newer path, the started service has to call
        // startForeground within the system's time limit.
        final Class<? extends SyncService> syncServiceClass = SyncApp.getSyncServiceClass(context);
        ContextCompat.startForegroundService(context, new Intent(context, syncServiceClass));
    }

    /**
     * Each call makes a new scheduler instance through the public no-argument constructor. If the
     * class cannot be resolved or instantiated, the error is logged and null is returned, which
     * scheduleSyncService and pauseSyncService treat as no scheduler configured.
     */
    public static <T extends SyncServiceScheduler> T getSyncServiceScheduler(Context context) {
        synchronized (SyncApp.class) {
            Class<T> clazz = SyncApp.getSyncServiceSchedulerClass(context);
            if(clazz != null) {
                try {
                    return clazz.newInstance();
                } catch(Exception e) {
                    WiLog.e(LOGTAG, "", e);
                }
            }
            return null;
        }
    }

    /**
     * The class name comes from the sync_serviceSchedulerClass string resource. The cast to
     * Class<T> is unchecked, so a name that resolves to a class not implementing
     * SyncServiceScheduler passes here and only fails where the instance is used as one. Lookup
     * errors are logged and give null.
     */
    public static <T extends SyncServiceScheduler> Class<T> getSyncServiceSchedulerClass(Context context) {
        synchronized (SyncApp.class) {
            Class<T> clazz = null;
            try {
                clazz = (Class<T>) Class.forName(context.getString(R.string.sync_serviceSchedulerClass));
            } catch (Exception e) {
                WiLog.e(LOGTAG, "", e);
            }
            return clazz;
        }
    }

    /**
     * Each call resolves the configurator and listener, which are created once and then reused,
     * and returns what WiDatabaseManager.getSqlHelper gives for the current model lists and
     * resources.
     */
    public synchronized static WiSQLiteOpenHelper getSqlHelper(final Context context) {
        SyncAppConfigurator appConfigurator = SyncApp.getConfigurator(context);
        WiSQLiteOpenHelperListener dbListener = SyncApp.getDatabaseListener(context);
        return getSqlHelper(appConfigurator, dbListener);
    }

    /**
     * Base model classes always come before the configurator's. The lists are filled only while
     * empty, so model classes or indexes that the configurator would return after the first call
     * are not picked up.
     */
    private synchronized static WiSQLiteOpenHelper getSqlHelper(final SyncAppConfigurator appConfigurator, WiSQLiteOpenHelperListener dbListener) {
        if (MODEL_CLASSES == null) {
            MODEL_CLASSES  = new ArrayList<>();
        }
        if(MODEL_INDEXES == null) {
            MODEL_INDEXES = new ArrayList<>();
        }
        if(MODEL_CLASSES.isEmpty()) {
            addBaseModelClasses();
            CollectionUtils.maybeAddAll(MODEL_CLASSES, appConfigurator.getModelClasses());
        }
        if(MODEL_INDEXES.isEmpty()) {
            CollectionUtils.maybeAddAll(MODEL_INDEXES, appConfigurator.getModelIndexes());
        }
        // This is the context most recently passed to getConfigurator, so the schema name and
        // version are read from whichever context called last.
        Context context =  appConfigurator.getContext();
        // The schema version is the dbversion integer resource. The logged value is exactly what
        // SQLiteParams and then WiDatabaseManager receive, so raising that resource is how a new
        // version reaches the helper.
        int DBVERSION = context.getResources().getInteger(R.integer.dbversion);
        WiLog.v(LOGTAG, "DBVERSION " + DBVERSION );
        // SQLiteParams pairs the dbschema string resource with that version number.
        final SQLiteParams PARAMS = new SQLiteParams(context.getResources().getString(R.string.dbschema), DBVERSION);
        return WiDatabaseManager.getSqlHelper(context, PARAMS, MODEL_CLASSES, MODEL_INDEXES, dbListener);
    }

    /**
     * Appends thirteen classes from the licence, common, synclog, update and base simple packages.
     * There is no duplicate check, so it may only run while MODEL_CLASSES is empty, which its one
     * caller checks first.
     */
    private synchronized static void addBaseModelClasses() {
        MODEL_CLASSES.add(Licence.class);
        MODEL_CLASSES.add(LicenceModule.class);
        MODEL_CLASSES.add(LicenceSetting.class);
        MODEL_CLASSES.add(DatabaseState.class);
        MODEL_CLASSES.add(DeviceRegistration.class);

        MODEL_CLASSES.add(SyncConf.class);
        MODEL_CLASSES.add(SyncSelectTypeConf.class);
        MODEL_CLASSES.add(SyncSaveTypeConf.class);
        MODEL_CLASSES.add(SyncState.class);
        MODEL_CLASSES.add(IdRange.class);
        MODEL_CLASSES.add(ProcessingRegister.class);
        MODEL_CLASSES.add(UpdateLifecyleStatus.class);
        MODEL_CLASSES.add(IdSwitch.class);
    }

    /**
     * Without a configured cleaner this answers false, which agrees with isCleaned answering true
     * in the same case. Otherwise the cleaner decides, given the helper built from the current
     * configurator.
     */
    public static boolean needsClean(final Context context) {
        synchronized (SyncApp.class) {
            SyncAppCleaner cleaner = SyncApp.getCleaner(context);
            if (cleaner == null) {
                return false;
            }
            return cleaner.needsClean(SyncApp.getSqlHelper(context));
        }
    }

    /**
     * A missing cleaner makes this a no-op. Otherwise the cleaner works on the helper built from
     * the current configurator and listener.
     */
    public synchronized static void clean(final Context context) {
        SyncAppCleaner cleaner = SyncApp.getCleaner(context);
        if (cleaner == null) {
            return;
        }
        cleaner.clean(SyncApp.getSqlHelper(context));
    }

    /**
     * Unlike needsClean and clean, the cleaner answers here without being handed a helper. CLEANER
     * is one static instance, so this asks the same object that clean ran on.
     */
    public static boolean isCleaned(final Context context) {
        synchronized (SyncApp.class) {
            SyncAppCleaner cleaner = SyncApp.getCleaner(context);
            if (cleaner == null) {
                return true;
            }
            return cleaner.isCleaned();
        }
    }

    /**
     * Picks the service class by profile version. A null or blank version becomes "0", and the
     * trimmed version is appended to sync_serviceClass_profile_version_ to name a string resource.
     * For example, version " 2 " looks up sync_serviceClass_profile_version_2. If that lookup
     * yields null or an empty string, the sync_serviceClass resource is used instead. A class that
     * cannot be loaded is logged and null is returned.
     */
    public static <T extends SyncService> Class<T> getSyncServiceClass(Context context) {
        synchronized (SyncApp.class) {

            Class<T> clazz = null;
            // The profile version comes from the database via getSqlHelper, so choosing the
            // service class needs the configurator to be creatable.
            String profileVersion = SyncApp.getProfileVersion(context);
            if(profileVersion == null || profileVersion.trim().isEmpty()) {
                profileVersion = "0";
            }
            String className = ContextUtils.getStringResourceByName(context, "sync_serviceClass_profile_version_" + profileVersion.trim());
            if(className == null || className.isEmpty()) {
                className = context.getString(R.string.sync_serviceClass);
            }
            WiLog.d(LOGTAG, "getSyncServiceClass:profileVersion = " + profileVersion);
            WiLog.d(LOGTAG, "getSyncServiceClass:serviceClass = " + className);

            try {
                clazz = (Class<T>) Class.forName(className);
            } catch (Exception e) {
                WiLog.e(LOGTAG, "", e);
            }
            return clazz;

        }
    }

    /**
     * The integer resource is widened to long, so the interval cannot exceed Integer.MAX_VALUE,
     * 2,147,483,647 ms, just under 25 days.
     */
    public synchronized static long getSyncServiceIntervalInMillis(Context context) {
        return context.getResources().getInteger(R.integer.sync_serviceIntervalInMillis);
    }

    /**
     * Creates the configurator lazily from the sync_configuratorClass resource on the first call
     * and keeps it. Each later call sets the given context on it, so the configurator and
     * getSqlHelper both use the latest caller's context.
     */
    public synchronized static SyncAppConfigurator getConfigurator(Context context) {
        if (CONFIGURATOR == null) {
            Class<? extends SyncAppConfigurator> configuratorClass = SyncApp.getConfiguratorClass(context);
            if (configuratorClass != null) {
                try {
                    CONFIGURATOR = configuratorClass.newInstance();
                } catch (Exception e) {
                    WiLog.e(LOGTAG, "CANNOT CREATE SyncAppConfigurator", e);
                }
            }
        }
        CONFIGURATOR.setContext(context);
        return CONFIGURATOR;
    }

    /**
     * The resource is read only while CONFIGURATOR is still null. A class name that cannot be
     * loaded is logged and gives null.
     */
    private static Class<? extends SyncAppConfigurator> getConfiguratorClass(Context context) {
        synchronized (SyncApp.class) {
            Class<? extends SyncAppConfigurator> clazz = null;
            try {
                clazz = (Class<? extends SyncAppConfigurator>) Class.forName(context.getString(R.string.sync_configuratorClass));
            } catch (Exception e) {
                WiLog.e(LOGTAG, "NO COMPATIBLE SyncAppConfigurator CLASS DEFINED IN model.xml", e);
            }
            return clazz;
        }
    }

    /**
     * Follows the same lazy pattern as getConfigurator, except that a missing cleaner is allowed.
     * setContext is called only on an existing instance, and null is returned when none could be
     * made.
     */
    public synchronized static SyncAppCleaner getCleaner(Context context) {
        if (CLEANER == null) {
            Class<? extends SyncAppCleaner> cleanerClass = getCleanerClass(context);
            if (cleanerClass != null) {
                try {
                    CLEANER = cleanerClass.newInstance();
                } catch (Exception e) {
                    WiLog.e(LOGTAG, "CANNOT CREATE SyncAppCleaner", e);
                }
            }
        }
        if (CLEANER != null) {
            CLEANER.setContext(context);
        }
        return CLEANER;
    }

    /**
     * Reads sync_cleanerClass. Any lookup failure is logged and null is returned, which leaves
     * CLEANER unset, so the next getCleaner call tries again.
     */
    private static Class<? extends SyncAppCleaner> getCleanerClass(Context context) {
        synchronized (SyncApp.class) {
            Class<? extends SyncAppCleaner> clazz = null;
            try {
                clazz = (Class<? extends SyncAppCleaner>) Class.forName(context.getString(R.string.sync_cleanerClass));
            } catch (Exception e) {
                WiLog.e(LOGTAG, "NO COMPATIBLE SyncAppCleaner CLASS DEFINED in model.xml", e);
            }
            return clazz;
        }
    }

    /**
     * Unlike the configurator and cleaner, the listener gets no context. Once created, the same
     * instance is passed to every getSqlHelper call.
     */
    public synchronized static WiSQLiteOpenHelperListener getDatabaseListener(Context context) {
        if (DB_LISTENER == null) {
            Class<? extends WiSQLiteOpenHelperListener> listenerClass = getDatabaseListenerClass(context);
            if (listenerClass != null) {
                try {
                    DB_LISTENER = listenerClass.newInstance();
                } catch (Exception e) {
                    WiLog.e(LOGTAG, "CANNOT CREATE DatabaseListener", e);
                }
            }
        }
        return DB_LISTENER;
    }

    /**
     * An empty resource value means no listener and returns null without logging, while a name
     * that cannot be loaded is logged as an error. Both cases leave DB_LISTENER null.
     */
    private static Class<? extends WiSQLiteOpenHelperListener> getDatabaseListenerClass(Context context) {
        synchronized (SyncApp.class) {
            Class<? extends WiSQLiteOpenHelperListener> clazz = null;
            try {
                String dbListenerClassName = context.getString(R.string.db_listenerClass);
                if(dbListenerClassName == null || dbListenerClassName.isEmpty() ) {
                    return null;
                }
                clazz = (Class<? extends WiSQLiteOpenHelperListener>) Class.forName(dbListenerClassName);
            } catch (Exception e) {
                WiLog.e(LOGTAG, "NO COMPATIBLE DatabaseListener CLASS DEFINED in model.xml", e);
            }
            return clazz;
        }
    }


    /**
     * Needs the SQLite helper, and so the configurator, because SyncService reads the profile
     * version from the database.
     */
    public static synchronized String getProfileVersion(Context context) {
        WiSQLiteOpenHelper SQLITEHELPER = SyncApp.getSqlHelper(context);
        return SyncService.getProfileVersion(SQLITEHELPER);
    }

    /**
     * Same lookup as getProfileVersion, but the int form comes from
     * SyncService.getProfileVersionInt.
     */
    public static synchronized int getProfileVersionInt(Context context) {
        WiSQLiteOpenHelper SQLITEHELPER = SyncApp.getSqlHelper(context);
        return SyncService.getProfileVersionInt(SQLITEHELPER);
    }

    /**
     * Sets up SyncRegistry without a context. Syncable configurations and their save sequence come
     * first, then type definitions. Each part skips its body when the registry already reports
     * entries of its kind.
     */
    public synchronized static void init() {
        initSyncRegistrySyncableConfs();
        initSyncRegistryTypeDefinitions();
    }

    /**
     * Runs only while the registry's syncable configuration list is empty. Each entry pairs a long
     * id with a Syncable class and an int. Those values are used as written; nothing in this class
     * derives them.
     */
    private static synchronized void initSyncRegistrySyncableConfs() {
        if(SyncRegistry.getSyncableConfs().isEmpty()) {

            SyncRegistry.addSyncableConf(new SyncableConf((long)151, Signcreator.class, 1));
            SyncRegistry.addSyncableConf(new SyncableConf((long)156, Publickey.class, 10));
            SyncRegistry.addSyncableConf(new SyncableConf((long)152, Signature.class, 10));

            SyncRegistry.addSyncableConf(new SyncableConf((long)154, Cashdesknumberstate.class, 1));

            SyncRegistry.addSyncableConf(new SyncableConf((long)159, Cashdesk.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)160, Cashbook.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)28, Processing.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)29, Processingpart.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)132, Transfer.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)133, Transferamount.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)147, Transferinventory.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)146, Inventoryorder.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)106, Productorder.class, 4));
            SyncRegistry.addSyncableConf(new SyncableConf((long)115, Productorderitem.class, 4));

            SyncRegistry.addSyncableConf(new SyncableConf((long)161, Productordercancellation.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)166, ProductorderPaymenttype.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)44, Stock.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)46, Stockuse.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)31, ProcessingpartStockuse.class, 1));

            SyncRegistry.addSyncableConf(new SyncableConf((long)49, TimerecordMobile.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)75, Stocktransfer.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)100, Timerecordprotocol.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)102, Stockprotocol.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)103, Stockuseprotocol.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)104, Processingprotocol.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)173, Preorder.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)174, Preorderitem.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)176, Goodsissue.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)178, Selfpicker.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)196, Tseusing.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)202, Cashdeskcountingprotocol.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)203, Cashdeskcountingprotocolitem.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)241, Paymentservicetransaction.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)242, Paymentservicerecovery.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)274, Hash.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)277, Workflowlog.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)289, Cashtransit.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)299, Workflowlognote.class, 2));

            SyncRegistry.addSyncableConf(new SyncableConf((long)301, Ordertype.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)302, Ordering.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)303, Orderitemgood.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)304, Orderitemgoodprotocol.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)305, Orderitemstatus.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)311, Safebagprotocol.class, 2));
            SyncRegistry.addSyncableConf(new SyncableConf((long)324, CashbookCashdeskcountingprotocol.class, 2));

            // The save sequence is added only here, inside the guard, because
            // initSyncRegistrySyncableSaveSequence has no emptiness check of its own. A second run
            // would call addInSaveSequence again for every class.
            initSyncRegistrySyncableSaveSequence();

        }
    }

    /**
     * The order of these calls is the order passed to SyncRegistry. Signcreator precedes
     * Signature, Cashdesknumberstate precedes Cashdesk, Processing precedes Processingpart and
     * Productorder precedes Productorderitem, in line with referenced-by links set up in
     * initSyncRegistryTypeDefinitions. Keep those links in mind when placing a new type.
     */
    private static synchronized void initSyncRegistrySyncableSaveSequence() {
        SyncRegistry.addInSaveSequence( Signcreator.class);
        SyncRegistry.addInSaveSequence( Publickey.class);
        SyncRegistry.addInSaveSequence( Signature.class);
        SyncRegistry.addInSaveSequence( Cashdesknumberstate.class);
        SyncRegistry.addInSaveSequence( Cashdesk.class);
        SyncRegistry.addInSaveSequence( Cashbook.class);
        SyncRegistry.addInSaveSequence( Processing.class);
        SyncRegistry.addInSaveSequence( Processingpart.class);
        SyncRegistry.addInSaveSequence( Hash.class);
        SyncRegistry.addInSaveSequence( Workflowlog.class);
        SyncRegistry.addInSaveSequence( Transfer.class);
        SyncRegistry.addInSaveSequence( Transferamount.class);
        SyncRegistry.addInSaveSequence( Transferinventory.class);
        SyncRegistry.addInSaveSequence( Inventoryorder.class);
        SyncRegistry.addInSaveSequence( Productorder.class);
        SyncRegistry.addInSaveSequence( Productorderitem.class);
        SyncRegistry.addInSaveSequence( Productordercancellation.class);
        SyncRegistry.addInSaveSequence( ProductorderPaymenttype.class);
        SyncRegistry.addInSaveSequence( Stock.class);
        SyncRegistry.addInSaveSequence( Stockuse.class);
        SyncRegistry.addInSaveSequence( ProcessingpartStockuse.class);
        SyncRegistry.addInSaveSequence( TimerecordMobile.class);
        SyncRegistry.addInSaveSequence( Stocktransfer.class);
        SyncRegistry.addInSaveSequence( Timerecordprotocol.class);
        SyncRegistry.addInSaveSequence( Stockprotocol.class);
        SyncRegistry.addInSaveSequence( Stockuseprotocol.class);
        SyncRegistry.addInSaveSequence( Processingprotocol.class);

        SyncRegistry.addInSaveSequence( Preorder.class);
        SyncRegistry.addInSaveSequence( Preorderitem.class);
        SyncRegistry.addInSaveSequence( Goodsissue.class);
        SyncRegistry.addInSaveSequence( Selfpicker.class);

        SyncRegistry.addInSaveSequence( Tseusing.class);

        SyncRegistry.addInSaveSequence( Cashdeskcountingprotocol.class);
        SyncRegistry.addInSaveSequence( Cashdeskcountingprotocolitem.class);

        SyncRegistry.addInSaveSequence( Cashtransit.class);

        SyncRegistry.addInSaveSequence( Ordering.class);
        SyncRegistry.addInSaveSequence( Orderitemgood.class);
        SyncRegistry.addInSaveSequence( Orderitemgoodprotocol.class);
        SyncRegistry.addInSaveSequence( Workflowlognote.class);

        SyncRegistry.addInSaveSequence( ScuTransactionData.class);

        SyncRegistry.addInSaveSequence( Safebagprotocol.class);

        SyncRegistry.addInSaveSequence( CashbookCashdeskcountingprotocol.class);

        SyncRegistry.addInSaveSequence( Paymentservicetransaction.class);
        SyncRegistry.addInSaveSequence( Paymentservicerecovery.class);
    }

    /**
     * Each TypeDefinition names a type and lists, for each referencing type, the field names that
     * hold its id; for example, Productorder lists Productorderitem with productorder_id. The body
     * runs only while the registry holds no type definitions. Both init(Context) and init() call
     * this method, so whichever runs first does the registering.
     */
    private static synchronized void initSyncRegistryTypeDefinitions() {
        if(SyncRegistry.getTypeDefinitions().isEmpty()) {

            // The variables td and tds are reused throughout. Each referencing type gets a newly
            // created TypeFieldsDefinition before its field names are added and it is attached.
            TypeDefinition td = new TypeDefinition(PersonMobile.class);
            // TimerecordMobile refers to PersonMobile through person_id.
            TypeFieldsDefinition tds = new TypeFieldsDefinition(TimerecordMobile.class);
            tds.addFieldName("person_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            // Types that no other type points at are still registered, as definitions carrying
            // only the type.
            td = new TypeDefinition(Timerecordprotocol.class);
            SyncRegistry.addTypeDefinition(td);

            // One TypeFieldsDefinition can carry several field names. Timerecordprotocol holds
            // TimerecordMobile ids in timerecord_id, pre_timerecord_id and post_timerecord_id, and
            // TimerecordRaw holds them in timerecordmobile_id.
            td = new TypeDefinition(TimerecordMobile.class);
            tds = new TypeFieldsDefinition(TimerecordRaw.class);
            tds.addFieldName("timerecordmobile_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Timerecordprotocol.class);
            tds.addFieldName("timerecord_id");
            tds.addFieldName("pre_timerecord_id");
            tds.addFieldName("post_timerecord_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Processingprotocol.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Stockprotocol.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Stockuseprotocol.class);
            SyncRegistry.addTypeDefinition(td);

            // Processing has the longest list here, with ten referencing types. They use
            // differently named fields: processing_id, operation_processing_id, endprocessing_id
            // and processingorigin_id.
            td = new TypeDefinition(Processing.class);
            tds = new TypeFieldsDefinition(Processingpart.class);
            tds.addFieldName("processing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Processingprotocol.class);
            tds.addFieldName("operation_processing_id");
            tds.addFieldName("processing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Timerecordprotocol.class);
            tds.addFieldName("operation_processing_id");
            tds.addFieldName("processing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Stockprotocol.class);
            tds.addFieldName("operation_processing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Stockuseprotocol.class);
            tds.addFieldName("operation_processing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(TimerecordRaw.class);
            tds.addFieldName("processing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(TimerecordMobile.class);
            tds.addFieldName("processing_id");
            tds.addFieldName("endprocessing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ProcessingtypeActivation.class);
            tds.addFieldName("processingorigin_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Stocktransfer.class);
            tds.addFieldName("processing_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(SimpleProcessingLocation.class);
            tds.addFieldName("processingorigin_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Processingpart.class);
            tds = new TypeFieldsDefinition(ProcessingpartStockuse.class);
            tds.addFieldName("processingpart_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Stocktype.class);
            tds = new TypeFieldsDefinition(Stock.class);
            tds.addFieldName("stocktype_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            // Stock ids sit in stock_id of Stockuse, Stockprotocol and Stockuseprotocol, and in
            // stockorigin_id of SimpleAmount.
            td = new TypeDefinition(Stock.class);
            tds = new TypeFieldsDefinition(Stockuse.class);
            tds.addFieldName("stock_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(SimpleAmount.class);
            tds.addFieldName("stockorigin_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Stockprotocol.class);
            tds.addFieldName("stock_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Stockuseprotocol.class);
            tds.addFieldName("stock_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Stockuse.class);
            tds = new TypeFieldsDefinition(ProcessingpartStockuse.class);
            tds.addFieldName("stockuse_id");
            td.addReferencedByTypeFields(tds);
            // Stockuse lists itself through parent_id, so one Stockuse can point at another.
            tds = new TypeFieldsDefinition(Stockuse.class);
            tds.addFieldName("parent_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(StockuseWithUnknownPerson.class);
            tds.addFieldName("stockuse_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Stockuseprotocol.class);
            tds.addFieldName("stockuse_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(ProcessingpartStockuse.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Stocktransfer.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Productordercancellation.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(ProductorderPaymenttype.class);
            tds = new TypeFieldsDefinition(Paymentservicetransaction.class);
            tds.addFieldName("productorderpaymenttype_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            // Productorder is referenced by seven definitions across six types, all through
            // productorder_id except the two cancellation fields.
            td = new TypeDefinition(Productorder.class);
            tds = new TypeFieldsDefinition(Productorderitem.class);
            tds.addFieldName("productorder_id");
            td.addReferencedByTypeFields(tds);
            // Productordercancellation appears twice, once per field. Putting both names into one
            // definition, as with Timerecordprotocol above, is the other form used in this method.
            tds = new TypeFieldsDefinition(Productordercancellation.class);
            tds.addFieldName("cancelled_productorder_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productordercancellation.class);
            tds.addFieldName("cancellation_productorder_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ProductorderPaymenttype.class);
            tds.addFieldName("productorder_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Onlinereceipt.class);
            tds.addFieldName("productorder_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productorderloyalty.class);
            tds.addFieldName("productorder_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productordercoupon.class);
            tds.addFieldName("productorder_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Onlinereceipt.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Productorderitem.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Product.class);
            tds = new TypeFieldsDefinition(Packingunit.class);
            tds.addFieldName("product_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            // Packingunit ids are held in packingunit_id by Productorderitem and Goodsissue.
            // Product ids are held in Packingunit's product_id, registered just above.
            td = new TypeDefinition(Packingunit.class);
            tds = new TypeFieldsDefinition(Productorderitem.class);
            tds.addFieldName("packingunit_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Goodsissue.class);
            tds.addFieldName("packingunit_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Pricecategory.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Price.class);
            tds = new TypeFieldsDefinition(Packingunit.class);
            tds.addFieldName("packingunit_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Pricecategory.class);
            tds.addFieldName("pricecategory_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Tourstop.class);
            tds = new TypeFieldsDefinition(Transfer.class);
            tds.addFieldName("tourstop_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Inventoryorder.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Transferamount.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(DailyClosing.class);
            SyncRegistry.addTypeDefinition(td);

            // Transfer is referenced by five types. The two ShiftChange variants both use
            // transfer_id.
            td = new TypeDefinition(Transfer.class);
            tds = new TypeFieldsDefinition(Transferamount.class);
            tds.addFieldName("transfer_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Transferinventory.class);
            tds.addFieldName("transfer_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ShiftChange.class);
            tds.addFieldName("transfer_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ShiftChangeV2.class);
            tds.addFieldName("transfer_id");
            td.addReferencedByTypeFields(tds);
            // Field names are plain strings that the compiler does not check, and they mix forms
            // such as pickuptransferid here and transfer_id above. A rename in DailyClosing would
            // therefore not be caught at build time.
            tds = new TypeFieldsDefinition(DailyClosing.class);
            tds.addFieldName("pickuptransferid");
            tds.addFieldName("stocktransferid");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);



            td = new TypeDefinition(Publickey.class);
            SyncRegistry.addTypeDefinition(td);

            // Signature is referenced by seven types, all through signature_id.
            td = new TypeDefinition(Signature.class);
            tds = new TypeFieldsDefinition(Cashbook.class);
            tds.addFieldName("signature_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productorder.class);
            tds.addFieldName("signature_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productorderitem.class);
            tds.addFieldName("signature_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Cashdesk.class);
            tds.addFieldName("signature_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Cashdesknumberstate.class);
            tds.addFieldName("signature_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ProductorderPaymenttype.class);
            tds.addFieldName("signature_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productordercancellation.class);
            tds.addFieldName("signature_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Cashbook.class);
            tds = new TypeFieldsDefinition(Cashtransit.class);
            tds.addFieldName("cashbook_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(CashbookCashdeskcountingprotocol.class);
            tds.addFieldName("cashbook_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            // Cashdesk ids sit in cashdesk_id of six types, from Cashbook through
            // Cashdeskcountingprotocol.
            td = new TypeDefinition(Cashdesk.class);
            tds = new TypeFieldsDefinition(Cashbook.class);
            tds.addFieldName("cashdesk_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productorder.class);
            tds.addFieldName("cashdesk_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ProductorderPaymenttype.class);
            tds.addFieldName("cashdesk_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Productorderitem.class);
            tds.addFieldName("cashdesk_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Tseusing.class);
            tds.addFieldName("cashdesk_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Cashdeskcountingprotocol.class);
            tds.addFieldName("cashdesk_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Cashdesknumberstate.class);
            tds = new TypeFieldsDefinition(Cashdesk.class);
            tds.addFieldName("cashdesknumberstate_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Signcreator.class);
            tds = new TypeFieldsDefinition(Signature.class);
            tds.addFieldName("signcreator_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(Publickey.class);
            tds.addFieldName("signcreator_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Preorderitem.class);
            tds = new TypeFieldsDefinition(Productorderitem.class);
            tds.addFieldName("preorderitem_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            // Preorder ids sit in Preorderitem's preorder_id, and Preorderitem ids, registered
            // just above, sit in Productorderitem's preorderitem_id.
            td = new TypeDefinition(Preorder.class);
            tds = new TypeFieldsDefinition(Preorderitem.class);
            tds.addFieldName("preorder_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Discount.class);
            tds = new TypeFieldsDefinition(Goodsissue.class);
            tds.addFieldName("discount_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Person.class);
            tds = new TypeFieldsDefinition(Goodsissue.class);
            tds.addFieldName("creator_person_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Goodsissue.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(PaymenttypeNamespace.class);
            SyncRegistry.addTypeDefinition(td);

            // Paymenttype is referenced through paymenttype_id by PaymenttypeNamespace and
            // ProductorderPaymenttype.
            td = new TypeDefinition(Paymenttype.class);
            tds = new TypeFieldsDefinition(PaymenttypeNamespace.class);
            tds.addFieldName("paymenttype_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ProductorderPaymenttype.class);
            tds.addFieldName("paymenttype_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Tseusing.class);
            tds = new TypeFieldsDefinition(Cashbook.class);
            tds.addFieldName("tseusing_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Cashdeskcountingprotocol.class);
            tds = new TypeFieldsDefinition(Cashdeskcountingprotocolitem.class);
            tds.addFieldName("cashdeskcountingprotocol_id");
            td.addReferencedByTypeFields(tds);
            // ShiftChange carries two fields, cashcountingprotocol_id and
            // simpleCashcountingprotocolId, that both point at Cashdeskcountingprotocol.
            tds = new TypeFieldsDefinition(ShiftChange.class);
            tds.addFieldName("cashcountingprotocol_id");
            tds.addFieldName("simpleCashcountingprotocolId");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(ShiftChangeV2.class);
            tds.addFieldName("cashcountingprotocol_id");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(DailyClosing.class);
            tds.addFieldName("cashdeskcountingprotocolId");
            td.addReferencedByTypeFields(tds);
            tds = new TypeFieldsDefinition(CashbookCashdeskcountingprotocol.class);
            tds.addFieldName("cashdeskcountingprotocol_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Cashdeskcountingprotocolitem.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Cashtransit.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Paymentserviceprovider.class);
            tds = new TypeFieldsDefinition(ProductorderPaymenttype.class);
            tds.addFieldName("paymentserviceprovider_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(CashbookCashdeskcountingprotocol.class);
            SyncRegistry.addTypeDefinition(td);

            // These helpers register Workflowlognote, Workflowitem, Workflowlog, Workflow, Hash
            // and the custom packing unit types. They are not synchronized themselves; they run
            // inside this guarded block and under this method's lock.
            registerWorkflowlognote();
            registerWorkflowitem();
            registerWorkflowlog();
            registerWorkflow();
            registerHash();
            registerCustompackingunitconfigitem();
            registerCustompackingunitconfig();

            td = new TypeDefinition(Custompackingunitconfig.class);
            tds = new TypeFieldsDefinition(Custompackingunitconfigitem.class);
            tds.addFieldName("custompackingunitconfig_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Orderitemgood.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Ordering.class);
            tds = new TypeFieldsDefinition(Orderitemgood.class);
            tds.addFieldName("ordering_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(ScuTransactionData.class);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Safebagprotocol.class);
            SyncRegistry.addTypeDefinition(td);

            // Paymentservicerecovery holds Paymentservicetransaction ids in
            // paymentservicetransaction_id. ProductorderPaymenttype ids are in turn held by
            // Paymentservicetransaction, as registered earlier.
            td = new TypeDefinition(Paymentservicetransaction.class);
            tds = new TypeFieldsDefinition(Paymentservicerecovery.class);
            tds.addFieldName("paymentservicetransaction_id");
            td.addReferencedByTypeFields(tds);
            SyncRegistry.addTypeDefinition(td);

            td = new TypeDefinition(Paymentservicerecovery.class);
            SyncRegistry.addTypeDefinition(td);

        }
    }

    /**
     * Custompackingunitconfigitem refers to Custompackingunitconfig through
     * custompackingunitconfig_id.
     */
    private static void registerCustompackingunitconfig() {
        TypeDefinition td = new TypeDefinition(Custompackingunitconfig.class);
        TypeFieldsDefinition tds = new TypeFieldsDefinition(Custompackingunitconfigitem.class);
        tds.addFieldName("custompackingunitconfig_id");
        td.addReferencedByTypeFields(tds);
        SyncRegistry.addTypeDefinition(td);
    }

    /**
     * Registers Custompackingunitconfigitem with no referencing types.
     */
    private static void registerCustompackingunitconfigitem() {
        SyncRegistry.addTypeDefinition(new TypeDefinition(Custompackingunitconfigitem.class));
    }

    /**
     * Hash ids are held in hash_id by Transfer, Workflowlog and Cashdeskcountingprotocol.
     */
    private static void registerHash() {
        TypeDefinition td = new TypeDefinition(Hash.class);
        TypeFieldsDefinition tds = new TypeFieldsDefinition(Transfer.class);
        tds.addFieldName("hash_id");
        td.addReferencedByTypeFields(tds);
        tds = new TypeFieldsDefinition(Workflowlog.class);
        tds.addFieldName("hash_id");
        td.addReferencedByTypeFields(tds);
        tds = new TypeFieldsDefinition(Cashdeskcountingprotocol.class);
        tds.addFieldName("hash_id");
        td.addReferencedByTypeFields(tds);
        SyncRegistry.addTypeDefinition(td);
    }

    /**
     * Workflow is referenced through workflow_id by Workflowitem and Workflowlog.
     */
    private static void registerWorkflow() {
        TypeDefinition td = new TypeDefinition(Workflow.class);
        TypeFieldsDefinition tds = new TypeFieldsDefinition(Workflowitem.class);
        tds.addFieldName("workflow_id");
        td.addReferencedByTypeFields(tds);
        tds = new TypeFieldsDefinition(Workflowlog.class);
        tds.addFieldName("workflow_id");
        td.addReferencedByTypeFields(tds);
        SyncRegistry.addTypeDefinition(td);
    }

    /**
     * Workflowlog ids sit in workflowlog_id of Transfer, Cashdeskcountingprotocol, Cashbook and
     * Workflowlognote. Workflowlog also appears as a referencing type in registerHash and
     * registerWorkflow.
     */
    private static void registerWorkflowlog() {
        TypeDefinition td = new TypeDefinition(Workflowlog.class);
        TypeFieldsDefinition tds = new TypeFieldsDefinition(Transfer.class);
        tds.addFieldName("workflowlog_id");
        td.addReferencedByTypeFields(tds);
        tds = new TypeFieldsDefinition(Cashdeskcountingprotocol.class);
        tds.addFieldName("workflowlog_id");
        td.addReferencedByTypeFields(tds);
        tds = new TypeFieldsDefinition(Cashbook.class);
        tds.addFieldName("workflowlog_id");
        td.addReferencedByTypeFields(tds);
        tds = new TypeFieldsDefinition(Workflowlognote.class);
        tds.addFieldName("workflowlog_id");
        td.addReferencedByTypeFields(tds);
        SyncRegistry.addTypeDefinition(td);
    }

    /**
     * Registers Workflowitem without referencing types; Workflowitem itself refers to Workflow, as
     * set up in registerWorkflow.
     */
    private static void registerWorkflowitem() {
        TypeDefinition td = new TypeDefinition(Workflowitem.class);
        SyncRegistry.addTypeDefinition(td);
    }

    /**
     * Registers Workflowlognote without referencing types; its link to Workflowlog is declared in
     * registerWorkflowlog.
     */
    private static void registerWorkflowlognote() {
        TypeDefinition td = new TypeDefinition(Workflowlognote.class);
        SyncRegistry.addTypeDefinition(td);
    }
}
