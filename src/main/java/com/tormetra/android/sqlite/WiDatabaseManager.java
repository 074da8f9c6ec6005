package com.tormetra.android.sqlite;

import android.content.Context;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.params.ModelIndexParam;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * manages SqlHelper instances (and the databases)
 * 
 */
public final class WiDatabaseManager {
	/**
	 * Read from the library's boolean resource whenever a manager is constructed. It is static, so
	 * the value is global to the process.
	 */
	private static final String LOGTAG = WiDatabaseManager.class.getName();
	private static WiDatabaseManager INSTANCE;

	private Map<String, WiSQLiteOpenHelper> sqlHelpers;

	public static boolean HANDLE_NULLABLE_DATATYPES;

	public WiDatabaseManager(final Context context){
		WiLog.d(LOGTAG, "CREATED");
		sqlHelpers = new HashMap<String, WiSQLiteOpenHelper>();
		HANDLE_NULLABLE_DATATYPES = context.getResources().getBoolean(R.bool.tormetra_sqlite_handle_nullable_datatypes);
	}
	
	/**
	 * returns sqlHelper instance
	 * creates a new instance, if one isn't available for the database name
	 */
	public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model) {
		// Synchronized on the class, so two threads cannot both create a helper for the same
		// database name. All getSqlHelper overloads share this lock.
		WiDatabaseManager manager = getInstance(context); 
		return manager.getSqlHelperInstance(context, sqliteParams, model);
	}

	/**
	 * returns sqlHelper instance
	 * creates a new instance, if one isn't available for the database name
	 */
	public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, WiSQLiteOpenHelperListener listener) {
		WiDatabaseManager manager = getInstance(context); 
		return manager.getSqlHelperInstance(context, sqliteParams, model, listener);
	}

	/**
	 * returns sqlHelper instance
	 * creates a new instance, if one isn't available for the database name
	 */
	public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, Collection<ModelIndexParam> idx) {
		WiDatabaseManager manager = getInstance(context); 
		return manager.getSqlHelperInstance(context, sqliteParams, model, idx);
	}

	/**
	 * returns sqlHelper instance
	 * creates a new instance, if one isn't available for the database name
	 */
	public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, Collection<ModelIndexParam> idx, WiSQLiteOpenHelperListener listener) {
		WiDatabaseManager manager = getInstance(context); 
		return manager.getSqlHelperInstance(context, sqliteParams, model, idx, listener);
	}
	
	/**
	 * Stores the application context rather than the caller's, because the instance lives for the
	 * whole process and must not keep an Activity alive.
	 */
	public static synchronized WiDatabaseManager getInstance(Context context) {
		if(INSTANCE == null) {
			INSTANCE = new WiDatabaseManager(context.getApplicationContext());
		}
		return INSTANCE;
	}

	/**
	 * returns sqlHelper instance (kind of singleton) for the given database
	 */
	public WiSQLiteOpenHelper getSqlHelperInstance(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model) {
		WiSQLiteOpenHelper sqlHelper = null;
		String dbname = sqliteParams.getDatabaseName();
		// Keyed by database name only. A later call with the same name returns the first helper
		// and ignores the model, indexes and listener passed now.
		sqlHelper = sqlHelpers.get(dbname);
		if(sqlHelper == null){
			sqlHelper = createSqlHelper(context, sqliteParams, model);
			// The lookup and the put are not atomic here. Concurrent callers need the class lock
			// that the static getSqlHelper overloads take.
			sqlHelpers.put(dbname, sqlHelper);
		}
		return sqlHelper;
	}

	/**
	 * returns sqlHelper instance (kind of singleton) for the given database
	 */
	public WiSQLiteOpenHelper getSqlHelperInstance(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, WiSQLiteOpenHelperListener listener) {
		WiSQLiteOpenHelper sqlHelper = null;
		String dbname = sqliteParams.getDatabaseName();
		sqlHelper = sqlHelpers.get(dbname);
		if(sqlHelper == null){
			sqlHelper = createSqlHelper(context, sqliteParams, model, listener);
			sqlHelpers.put(dbname, sqlHelper);
		}
		return sqlHelper;
	}

	/**
	 * returns sqlHelper instance (kind of singleton) for the given database
	 */
	public WiSQLiteOpenHelper getSqlHelperInstance(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, Collection<ModelIndexParam> indexParams) {
		WiSQLiteOpenHelper sqlHelper = null;
		String dbname = sqliteParams.getDatabaseName();
		sqlHelper = sqlHelpers.get(dbname);
		if(sqlHelper == null){
			sqlHelper = createSqlHelper(context, sqliteParams, model, indexParams);
			sqlHelpers.put(dbname, sqlHelper);
		}
		return sqlHelper;
	}

	/**
	 * returns sqlHelper instance (kind of singleton) for the given database
	 */
	public WiSQLiteOpenHelper getSqlHelperInstance(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, Collection<ModelIndexParam> indexParams, WiSQLiteOpenHelperListener listener) {
		WiSQLiteOpenHelper sqlHelper = null;
		String dbname = sqliteParams.getDatabaseName();
		sqlHelper = sqlHelpers.get(dbname);
		if(sqlHelper == null){
			sqlHelper = createSqlHelper(context, sqliteParams, model, indexParams, listener);
			sqlHelpers.put(dbname, sqlHelper);
		}
		return sqlHelper;
	}

	/**
	 * creates a new instance for the given database
	 */
	public WiSQLiteOpenHelper createSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model) {
		// Each call builds a new helper without registering it in sqlHelpers, so only
		// getSqlHelperInstance gives reuse.
		WiLog.d(LOGTAG, "createSqlHelper for db '" + sqliteParams.getDatabaseName() + "'");
		WiSQLiteOpenHelper sqlHelper = new WiSQLiteOpenHelper(context, sqliteParams, model);
		return sqlHelper;
	}

	/**
	 * creates a new instance for the given database
	 */
	public WiSQLiteOpenHelper createSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, WiSQLiteOpenHelperListener listener) {
		WiLog.d(LOGTAG, "createSqlHelper for db '" + sqliteParams.getDatabaseName() + "'");
		WiSQLiteOpenHelper sqlHelper = new WiSQLiteOpenHelper(context, sqliteParams, model, listener);
		return sqlHelper;
	}

	/**
	 * creates a new instance for the given database
	 */
	public WiSQLiteOpenHelper createSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, Collection<ModelIndexParam> idx) {
		WiLog.d(LOGTAG, "createSqlHelper for db '" + sqliteParams.getDatabaseName() + "'");
		WiSQLiteOpenHelper sqlHelper = new WiSQLiteOpenHelper(context, sqliteParams, model, idx);
		return sqlHelper;
	}

	/**
	 * creates a new instance for the given database
	 */
	public WiSQLiteOpenHelper createSqlHelper(Context context, SQLiteParams sqliteParams, Collection<Class<?>> model, Collection<ModelIndexParam> idx, WiSQLiteOpenHelperListener listener) {
		WiLog.d(LOGTAG, "createSqlHelper for db '" + sqliteParams.getDatabaseName() + "'");
		WiSQLiteOpenHelper sqlHelper = new WiSQLiteOpenHelper(context, sqliteParams, model, idx, listener);
		return sqlHelper;
	}

}
