package com.tormetra.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.meta.CreationFailedException;
import com.tormetra.android.sqlite.meta.MappingException;
import com.tormetra.android.sqlite.meta.ModelClassDescription;
import com.tormetra.android.sqlite.meta.ModelDescription;
import com.tormetra.android.sqlite.meta.ModelDescriptionConstants;
import com.tormetra.android.sqlite.meta.ModelFieldDescription;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.sqlite.params.ModelInsertParams;
import com.tormetra.android.sqlite.params.ModelSelectParams;
import com.tormetra.android.sqlite.params.ModelUpdateParams;
import com.tormetra.android.sqlite.stat.DeleteObjectStatement;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.sqlite.stat.InsertObjectStatement;
import com.tormetra.android.sqlite.stat.InsertOrReplaceObjectStatement;
import com.tormetra.android.sqlite.stat.InsertOrReplaceStatement;
import com.tormetra.android.sqlite.stat.InsertStatement;
import com.tormetra.android.sqlite.stat.UpdateObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WiSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String LOGTAG = WiSQLiteOpenHelper.class.getName();
	/**
	 * The maximum number of values per IN/NOT IN query before selectInOrNotIn splits the list into
	 * chunks.
	 */
	private static int SQL_MAXPARAM_SIZE = 900;
	/**
	 * When true, executeWriteStatements logs every statement before it runs.
	 */
	private static boolean DEBUG = false;

	private String dbName = "";

	private WiSQLiteOpenHelperListener listener;

	private WiSQLiteOpenHelperErrorConsumer errorConsumer;

	boolean walEnabled;

	private ModelDescription modelDesc;

	private Context context;

	public WiSQLiteOpenHelper(Context context, SQLiteParams params, Collection<Class<?>> model) {
		// All constructors pass the application context to SQLiteOpenHelper and then share init.
		super(context.getApplicationContext(), params.getDatabaseName(), params.getCursorFactory(), params.getDatabaseVersion(), params.getErrorHandler());
		init(context, params, model, null, null);
	}

	public WiSQLiteOpenHelper(Context context, SQLiteParams params, Collection<Class<?>> model, WiSQLiteOpenHelperListener listener) {
		super(context.getApplicationContext(), params.getDatabaseName(), params.getCursorFactory(), params.getDatabaseVersion(), params.getErrorHandler());
		init(context, params, model, null, listener);
	}

	public WiSQLiteOpenHelper(Context context, SQLiteParams params, Collection<Class<?>> model, Collection<ModelIndexParam> idx) {
		super(context.getApplicationContext(), params.getDatabaseName(), params.getCursorFactory(), params.getDatabaseVersion(), params.getErrorHandler());
		init(context, params, model, idx, null);
	}

	public WiSQLiteOpenHelper(Context context, SQLiteParams params, Collection<Class<?>> model, Collection<ModelIndexParam> idx, WiSQLiteOpenHelperListener listener) {
		super(context.getApplicationContext(), params.getDatabaseName(), params.getCursorFactory(), params.getDatabaseVersion(), params.getErrorHandler());
		init(context, params, model, idx, listener);
	}

	private void init(Context context, SQLiteParams params, Collection<Class<?>> model, Collection<ModelIndexParam> idx, WiSQLiteOpenHelperListener listener) {
		// Only the application context is kept, so the helper holds no reference to the context it
		// was given. setContext can still replace it with any context.
		this.context = context.getApplicationContext();
		this.dbName = params.getDatabaseName();
		// WAL is read from a resource and switched on here, in the constructor, before this helper
		// opens the database.
		this.walEnabled = context.getResources().getBoolean(R.bool.tormetra_sqlite_wal_enabled);
		WiLog.d(LOGTAG, "walEnabled = " + this.walEnabled);
		if (this.walEnabled) {
			setWriteAheadLoggingEnabled(true);
		}
		if(listener != null){
			this.listener = listener;
			// The listener gets the helper before any open, so it can use it from the upgrade and
			// downgrade callbacks.
			this.listener.setSQLHelper(this);
		}
		// This must come after the context is set above, because getContext() supplies the context
		// used to read the consumer class name.
		this.errorConsumer = createErrorConsumer(getContext());
		try {
			if (idx != null) {
				modelDesc = Utils.createModelDecription(model, idx);
			} else {
				modelDesc = Utils.createModelDecription(model);
			}
		}
		catch (CreationFailedException e) {
			// If the model description cannot be built, modelDesc stays null and the error is only
			// logged; isModelClassSupported then returns false for every class.
			WiLog.e(LOGTAG, "", e);
		}
	}

	/**
	 * Instantiates the class named in a string resource through its no-argument constructor. Any
	 * failure, including a missing class or a class of the wrong type, falls back to
	 * DefaultErrorConsumer, which reports that failure first.
	 */
	protected WiSQLiteOpenHelperErrorConsumer createErrorConsumer(Context context) {
		Class clazz = null;
		String className = context.getString(R.string.tormetra_sqlite_errorconsumer_class);
		try {
			clazz = Class.forName(className);
			return (WiSQLiteOpenHelperErrorConsumer) clazz.newInstance();
		}
		catch(Exception e) {
			DefaultErrorConsumer errorConsumer = new DefaultErrorConsumer();
			errorConsumer.onError(this, "CONFIGURED ERRORCONSUMER CAN NOT BE CREATED!", e);
			return errorConsumer;
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ModelDescription getModelDescription(){
		return this.modelDesc;
	}


	/**
	 * Checks whether the given class is part of the model description.
	 * @param modelClass
	 * @return
	 */
	public boolean isModelClassSupported(Class<?> modelClass) {
		ModelDescription description = getModelDescription();
		// Returns false when the model description could not be built.
		if(description != null){
			return description.getClassDescription(modelClass) != null;
		}
		return false;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs every create statement of the model on a fresh database, in the order the model
		// description returns them.
		for (String sql : this.modelDesc.getCreateSQL()) {
			WiLog.d(LOGTAG, "onCreate: " + sql);
			// execSQL runs only the first statement of a string, and one string may hold the
			// CREATE TABLE and its CREATE INDEX statements.
			for (String statement : sql.split(";")) db.execSQL(statement);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		WiLog.d(LOGTAG, "onUpgrade: db=" + this.dbName + ",oldVersion=" + oldVersion + ",newVersion=" + newVersion);
		// The listener's onUpgrade runs before the schema is synchronised, so it still sees the
		// old columns. onUpgradeDone runs afterwards, against the synchronised schema.
		if(listener != null) {
			listener.onUpgrade(db, oldVersion, newVersion);
			synchronizeMappings(db);
			listener.onUpgradeDone(db, oldVersion, newVersion);
		}
		else {
			synchronizeMappings(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		WiLog.d(LOGTAG, "onDowngrade: db=" + this.dbName + ",oldVersion=" + oldVersion + ",newVersion=" + newVersion);
		if(listener != null) {
			listener.onDowngrade(db, oldVersion, newVersion);
			listener.onDowngradeDone(db, oldVersion, newVersion);
		}
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
	}

	/**
	 * Brings every mapped table up to the model: existing tables get the SQL built from their
	 * current column names, and missing tables are created.
	 */
	private void synchronizeMappings(SQLiteDatabase db) {
		for (ModelClassDescription mdc : this.modelDesc.getClassDescriptions()) {
			String table = mdc.getTableName();
			Cursor c = null;
			try {
				// The query is used only to read the column names from the cursor; no rows are
				// read.
				c = db.query(table, null, null, null, null, null, null);
				WiLog.d(LOGTAG, "table " + table + " columns:");
				String[] columnNames = c.getColumnNames();
				for (String columnName : columnNames) {
					WiLog.d(LOGTAG, " - " + columnName);
				}
				List<String> sql = mdc.getUpdateSQL(columnNames);
				for (String s : sql) {
					WiLog.d(LOGTAG, "sql: " + s);
					for (String statement : s.split(";")) db.execSQL(statement);
				}
			}
			catch (Exception e) {
				// table does not exist yet
				String sql = mdc.getCreateSQL();
				WiLog.d(LOGTAG, "sql: " + sql);
				for (String statement : sql.split(";")) db.execSQL(statement);
			}finally{
				if(c != null){
					c.close();
				}
			}
		}
	}

	/**
	 * Every operation, reads included, uses the writable database, so reads and writes share one
	 * connection and a read inside an outer transaction sees that transaction's uncommitted
	 * changes.
	 */
	private SQLiteDatabase getDatabase(){
		return getWritableDatabase();
	}

	/**
	 * Helpers for the nested-transaction rule used by every data method: when the database is
	 * already in a transaction, these do nothing, so the caller owns begin, success and end, and a
	 * failure inside a method never rolls back the caller's transaction by itself.
	 */
	private void beginTransaction(SQLiteDatabase sqLiteDatabase, boolean outerTransaction){
		if(!outerTransaction) {
			sqLiteDatabase.beginTransaction();
		}
	}

	private void setTransactionSuccessful(SQLiteDatabase sqLiteDatabase, boolean outerTransaction){
		if(!outerTransaction) {
			sqLiteDatabase.setTransactionSuccessful();
		}
	}

	private void endTransaction(SQLiteDatabase sqLiteDatabase, boolean outerTransaction){
		if(!outerTransaction) {
			sqLiteDatabase.endTransaction();
		}
	}

	/**
	 * Yields only in a transaction this helper owns; a yield would commit the caller's transaction.
	 */
	private boolean yieldIfContendedSafely(SQLiteDatabase db, boolean outerTransaction){
		return !outerTransaction && db.yieldIfContendedSafely();
	}

	/**
	 * select by id
	 * @param modelType
	 * @param objectId
     */
	public <T> T select(Class<T> modelType, long objectId) {

		return select(getDatabase(), modelType, objectId);
	}

	/**
	 * select by id with SQLITEDATABASE
	 * @param sqLiteDatabase
	 * @param modelType
	 * @param objectId
	 * @param <T>
     * @return
     */
	public <T> T select(SQLiteDatabase sqLiteDatabase, Class<T> modelType, long objectId){

		T o = null;
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		// Reads also run inside the begin/success/end pattern, so they follow the same nesting
		// rule as writes.
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, objectId);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(), p.getOrderBy());
			if (cursor.moveToFirst()) {
				// Only the first matching row is mapped; null is returned when nothing matches or
				// on error.
				o = Utils.mapToObject(cursor, this.modelDesc, modelType);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				// The error is reported only after endTransaction, so the transaction is already
				// closed or rolled back when the consumer runs. Exceptions never leave this
				// method; a failure shows up only as a null result plus the consumer call.
				errorConsumer.onError(this, "", t);
			}
		}
		return o;
	}


	/**
	 * select all objects of this type
	 * @param modelType
	 * @param <T>
     * @return
     */
	public <T> List<T> select(Class<T> modelType) {
		return select(getDatabase(), modelType);
	}

	/**
	 * Decides who owns the transaction. Both the public wrappers and the SQLiteDatabase overloads
	 * check this, so they can be called inside a caller's transaction on the same database.
	 */
	private boolean hasOuterTransaction(SQLiteDatabase sqLiteDatabase){
		return sqLiteDatabase.inTransaction();

	}


	/**
	 * all objects from DB
	 * @param sqLiteDatabase
	 * @param modelType
	 * @param <T>
     * @return
     */
	public <T> List<T> select(SQLiteDatabase sqLiteDatabase, Class<T> modelType) {
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		List<T> list = new ArrayList<>();
		int errorFlag = 0;
		Cursor cursor = null;
		Throwable t = null;
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy());
			// An empty table gives an empty list, and so does an error.
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select all objects.
	 *
	 * @param modelType The model type.
	 * @param orderBy The column name to order by.
	 * @return The list of objects.
	 */
	public <T> List<T> select(Class<T> modelType, String orderBy) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					orderBy);
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select object by attribute value.
	 *
	 * @param modelType The model type.
	 * @param attribute
	 * @param value
	 * @return The object.
	 */
	public <T> T select(Class<T> modelType, String attribute, String value) {
		T o = null;
		SQLiteDatabase sqLiteDatabase = getDatabase();
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			// The params supply their own limit, passed as the last query argument.
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, attribute, value);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy(), p.getLimit());
			if (cursor.moveToFirst()) {
				o = Utils.mapToObject(cursor, this.modelDesc, modelType);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return o;
	}

	public <T> List<T> select(Class<T> modelType, String attribute, String operator, String value){
		return select(getDatabase(), modelType, attribute, operator, value);
	}

	public <T> List<T> select(SQLiteDatabase sqLiteDatabase, Class<T> modelType, String attribute, String operator, String value){
		List<T> list = new ArrayList<>();
		Cursor cursor = null;
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, attribute, operator, value);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy());
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}


	/**
	 * Select objects by where-clause.
	 *
	 * @param modelType The model type.
	 * @param whereClause Where-clause *without* where-placeholders.
	 * @param whereArgs Array of where-placeholders.
	 * @return List of objects.
	 */
	public <T> List<T> select(Class<T> modelType, String whereClause, String[] whereArgs) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy());
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select objects by where-clause and limit clause.
	 *
	 * @param modelType The model type.
	 * @param whereClause Where clause *without* where-placeholders.
	 * @param whereArgs The where args.
	 * @param limit The maximum count of resulting objects.
	 * @return The list of objects.
	 */
	public <T> List<T> select(Class<T> modelType, String whereClause, String[] whereArgs, long limit) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy(), "" + limit);
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select objects by where-clause and order by clause.
	 *
	 * @param modelType The model type.
	 * @param whereClause Where clause *without* where-placeholders.
	 * @param whereArgs The where args.
	 * @param orderBy The order by clause.
	 * @return The list of objects.
	 */
	public <T> List<T> select(Class<T> modelType, String whereClause, String[] whereArgs, String orderBy) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					orderBy);
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select objects by where-clause, order by and limit clause.
	 *
	 * @param modelType The model type.
	 * @param whereClause Where clause *without* where-placeholders.
	 * @param whereArgs The where-placeholder values.
	 * @param orderBy The order by column name.
	 * @param limit The limit.
	 * @return The list of objects.
	 */
	public <T> List<T> select(Class<T> modelType, String whereClause, String[] whereArgs, String orderBy, long limit) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					orderBy, "" + limit);
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select objects by where-clause, group by, having and order by.
	 *
	 * @param modelType The model type.
	 * @param whereClause Where clause *without* where-placeholders.
	 * @param whereArgs The where-placeholder values.
	 * @param groupBy The group-by argument.
	 * @param having The having argument.
	 * @param orderBy The order by column name.
	 * @return
	 */
	public <T> List<T> select(Class<T> modelType, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), groupBy, having, orderBy);
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select objects by where-clause, group by, having, order by and limit.
	 *
	 * @param modelType The model type.
	 * @param whereClause Where clause *without* where-placeholders.
	 * @param whereArgs The where-placeholder values.
	 * @param groupBy The group-by argument.
     * @param having The having argument.
	 * @param orderBy The order-by argument.
     * @param limit The limit argument.
	 * @return
	 */
	public <T> List<T> select(Class<T> modelType, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy, long limit) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), groupBy, having, orderBy, "" + limit);
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}


	/**
	 * Select objects by where-clause, group by, having and order by, with an additional count column.
	 *
	 * @param modelType The model type.
	 * @param whereClause Where clause *without* where-placeholders.
	 * @param whereArgs The where-placeholder values.
	 * @param groupBy The group-by argument.
	 * @param having The having argument.
	 * @param orderBy The order-by argument.
	 * @param countAlias The alias for the count argument.
	 * @return
	 */
	public <T> List<T> select(Class<T> modelType, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy, String countAlias) {

		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			ModelClassDescription classDescription = this.modelDesc.getClassDescription(modelType);
			List<ModelFieldDescription> mfds = classDescription.getFieldDescriptions();
			List<String> columns = new ArrayList<>();
			ModelFieldDescription mfd;
			// Collects every mapped column and then appends COUNT(*) under countAlias. The update
			// part of the for statement adds each column after the body has fetched it.
			for(Iterator<ModelFieldDescription> it = mfds.iterator(); it.hasNext(); columns.add(mfd.getColumnName())){
				mfd = it.next();
			}
			String count = "COUNT(*)";
			count += " AS " + countAlias;
			columns.add(count);
			// Grouping, having and ordering come from the arguments; only the table, where clause
			// and arguments come from the select params.
			cursor = sqLiteDatabase.query(p.getTable(), (String[]) columns.toArray(new String[0]), p.getWhereClause(), p.getWhereArgs(), groupBy, having, orderBy);

			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select attribute values of objects by where-clause.
	 *
	 * @param attribute The attribute name.
	 * @return The list of non-null values.
	 */
	public <T> List<String> selectAttribute(Class<T> modelType, String attribute, String whereClause, String[] whereArgs) {
		List<String> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy());

			ModelClassDescription mcd = this.modelDesc.getClassDescription(modelType);
			// The attribute is mapped through the field description, and the value is read from
			// that column's index in the cursor.
			ModelFieldDescription mfd = mcd.getFieldDescription(attribute);
			String columnName = mfd.getColumnName();
			int columnIdx = cursor.getColumnIndex(columnName);
			while (cursor.moveToNext()) {
				String value = cursor.getString(columnIdx);
				// Rows whose value is null are left out, so the list can be shorter than the
				// number of matching rows.
				if (value != null) {
					list.add(value);
				}
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select number of object by where clause.
	 *
	 * @param modelType The model type.
	 * @param whereClause The where clause *without* where-placeholders.
	 * @param whereArgs The where-placeholder values.
	 * @return The count.
	 */
	public <T> long selectCount(Class<T> modelType, String whereClause, String[] whereArgs) {
		long cnt = 0;
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy());
			// Counts by running the full select and reading the cursor's row count, not with
			// COUNT(*).
			cnt = cursor.getCount();
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return cnt;
	}

	/**
	 * Select sum of attributes with where-clause.
	 *
	 * @param modelType The model type.
	 * @param attribute The attribute to sum.
	 * @param whereClause The where-clause *without* where placeholders.
	 * @param whereArgs The where-placeholder values,
	 * @return
	 */
	public <T> long selectSum(Class<T> modelType, String attribute, String whereClause, String[] whereArgs) {
		long sum = 0;
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {

			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, whereClause, whereArgs);
			// The attribute goes into the SQL unmapped, unlike selectAttribute, which maps it
			// through the field description to a column name.
			String aggregate = "SUM(" + attribute + ")";
			String[] columns = {aggregate};
			cursor = sqLiteDatabase.query(p.getTable(), columns, p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy());
			if (cursor != null) {
				// With no row the sum stays 0.
				if (cursor.moveToNext()) {
					sum = cursor.getLong(0);
				}
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return sum;
	}

	/**
	 * Select objects by attribute.in-list.
	 *
	 * @param modelType The type of model.
	 * @param attribute The attribute name.
	 * @param list The key-values.
	 * @return The list of objects which have one of the values in the given list.
	 */
	public <T> List<T> selectIn(Class<T> modelType, String attribute, List<String> list, String orderBy, boolean asc) {
		return selectInOrNotIn(true, modelType, attribute, list, orderBy, asc);
	}

	/**
	 * Select objects by attribute.in-list.
	 *
	 * @param modelType The type of model.
	 * @param attribute The attribute name.
	 * @param list The key-values.
	 * @return The list of objects which have one of the values in the given list.
	 */
	public <T> List<T> selectIn(Class<T> modelType, String attribute, List<String> list) {
		return selectIn(modelType, attribute, list, null, true);
	}

	/**
	 * Select objects by attribute.not-in-list.
	 *
	 * @param modelType The type of model.
	 * @param attribute The attribute name.
	 * @param list The key-values.
	 * @return The list of objects which do not have the values in the given list.
	 */
	public <T> List<T> selectNotIn(Class<T> modelType, String attribute, List<String> list, String orderBy, boolean asc) {
		return selectInOrNotIn(false, modelType, attribute, list, orderBy, asc);
	}

	/**
	 * Select objects by attribute.not-in-list.
	 *
	 * @param modelType The type of model.
	 * @param attribute The attribute name.
	 * @param list The key-values.
	 * @return The list of objects which do not have the values in the given list.
	 */
	public <T> List<T> selectNotIn(Class<T> modelType, String attribute, List<String> list) {
		return selectNotIn(modelType, attribute, list, null, true);
	}

	private <T> List<T> selectInOrNotIn(boolean in, Class<T> modelType, String attribute, List<String> list) {
		return selectInOrNotIn(in, modelType, attribute, list, null, true);
	}

	/**
	 * Select objects by attribute values, split into chunks of at most SQL_MAXPARAM_SIZE values.
	 *
	 * @param in true if the values should be in the given list, false if they should not be in the given list.
	 * @param modelType The model type.
	 * @param attribute The attribute to use.
	 * @param values The matching values.
	 * @param orderBy The order by column.
	 * @return The polymorphic result list.
	 */
	private <T> List<T> selectInOrNotIn(boolean in, Class<T> modelType, String attribute, List<String> values, String orderBy, boolean ascending) {

		List<T> list = new ArrayList<>();

		// A null value list returns an empty list without touching the database.
		if (values != null) {
			int sizeValues = values.size();

			// Lists longer than SQL_MAXPARAM_SIZE are queried in chunks. Exactly SQL_MAXPARAM_SIZE
			// values still go into one query, because the test is strictly greater. With 2000
			// values and the limit 900, three queries run with 900, 900 and 200 values.
			if (sizeValues > SQL_MAXPARAM_SIZE) {
				List<String> splittedValue;
				int cntMax = 0;
				boolean first = true;
				splittedValue = new ArrayList<>();
				for (String va : values) {
					splittedValue.add(va);
					cntMax++;
					if (cntMax == SQL_MAXPARAM_SIZE) {
						List<T> templist = selectSingleInOrNotIn(in, modelType, attribute, splittedValue, orderBy, ascending);
						if (templist != null) {
							// For IN, chunk results are appended in chunk order, so the requested
							// ordering holds within each chunk's rows, not across the whole list.
							// For NOT IN, only rows returned by every chunk are kept.
							if (in || first) {
								list.addAll(templist);
							}
							else {
								list = retainById(list, templist);
							}
							first = false;
						}
						splittedValue = new ArrayList<>();
						cntMax = 0;
					}
				}
				// Sends the leftover values that did not fill a whole chunk, for example the last
				// 200 of 2000.
				if (!splittedValue.isEmpty()) {
					List<T> templist = selectSingleInOrNotIn(in, modelType, attribute, splittedValue, orderBy, ascending);
					if (templist != null) {
						if (in || first) {
							list.addAll(templist);
						}
						else {
							list = retainById(list, templist);
						}
					}
				}
			}
			else {
				// A list with 0 to SQL_MAXPARAM_SIZE values is sent as a single query.
				list = selectSingleInOrNotIn(in, modelType, attribute, values, orderBy, ascending);
			}
		}

		return list;
	}

	private <T> List<T> selectInOrNotIn(boolean in, SQLiteDatabase sqLiteDatabase, Class<T> modelType, String attribute, List<String> values, String orderBy, boolean ascending) {

		List<T> list = new ArrayList<>();

		if (values != null) {
			int sizeValues = values.size();

			// Same chunking as the overload above, but every chunk runs on the given database, so
			// chunks can share the caller's transaction.
			if (sizeValues > SQL_MAXPARAM_SIZE) {
				List<String> splittedValue;
				int cntMax = 0;
				splittedValue = new ArrayList<>();
				for (String va : values) {
					splittedValue.add(va);
					cntMax++;
					if (cntMax == SQL_MAXPARAM_SIZE) {
						List<T> templist = selectSingleInOrNotIn(in, sqLiteDatabase, modelType, attribute, splittedValue, orderBy, ascending);
						if (templist != null) {
							list.addAll(templist);
						}
						splittedValue = new ArrayList<>();
						cntMax = 0;
					}
				}
				if (!splittedValue.isEmpty()) {
					List<T> templist = selectSingleInOrNotIn(in, sqLiteDatabase, modelType, attribute, splittedValue, orderBy, ascending);
					if (templist != null) {
						list.addAll(templist);
					}
				}
			}
			else {
				list = selectSingleInOrNotIn(in, sqLiteDatabase, modelType, attribute, values, orderBy, ascending);
			}
		}

		return list;
	}


	private <T> List<T> selectSingleInOrNotIn(boolean in, Class<T> modelType, String attribute, List<String> values, String orderBy, boolean ascending) {
		return selectSingleInOrNotIn(in, getDatabase(), modelType, attribute, values, orderBy, ascending);
	}

	/**
	 * Keeps, in their order, the objects of list whose id also occurs in keep.
	 */
	private <T> List<T> retainById(List<T> list, List<T> keep) {
		List<T> result = new ArrayList<>();
		try {
			ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
			Set<Object> ids = new HashSet<>();
			for (T o : keep) {
				ids.add(idFieldDesc.getGetter().invoke(o));
			}
			for (T o : list) {
				if (ids.contains(idFieldDesc.getGetter().invoke(o))) {
					result.add(o);
				}
			}
		}
		catch (Exception e) {
			errorConsumer.onError(this, "", e);
		}
		return result;
	}

	/**
	 * Select objects by attribute values in a single query.
	 *
	 * @param in true if the values should be in the given list, false if they should not be in the given list.
	 * @param modelType The model type.
	 * @param attribute The attribute to use.
	 * @param values The matching values.
	 * @param orderBy The order by column.
	 * @return The polymorphic result list.
	 */
	private <T> List<T> selectSingleInOrNotIn(boolean in, SQLiteDatabase sqLiteDatabase, Class<T> modelType, String attribute, List<String> values, String orderBy, boolean ascending) {

		List<T> list = new ArrayList<>();
		Cursor cursor = null;
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);

		try {
			ModelSelectParams p = Utils.createModelSelectInOrNotInParams(in, this.modelDesc, modelType, attribute, values.toArray(new String[0]));

			// DESC is appended only when an order column is given; with a null orderBy, the
			// ascending flag has no effect.
			if (orderBy != null && !ascending) {
				orderBy += " DESC";
			}

			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(), orderBy);

			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, this.modelDesc, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

	/**
	 * Select by ids. Useful for large number of ids.
	 *
	 * @param modelType
	 * @param ids
	 * @return
	 */
	public <T> List<T> selectInId(Class<T> modelType, List<String> ids) {
		return selectInId(modelType, ids, null, true);
	}

	/**
	 * Select by ids. Useful for large number of ids.
	 *
	 * @param modelType
	 * @param ids
     * @return
     */
	public <T> List<T> selectInId(SQLiteDatabase db, Class<T> modelType, List<String> ids) {
		return selectInId(db, modelType, ids, null, true);
	}

	/**
	 * Select by ids. Useful for large number of ids.
	 *
	 * @param modelType
	 * @param ids
	 * @param orderBy
	 * @param ascending
     * @return
     */
	public <T> List<T> selectInId(Class<T> modelType, List<String> ids, String orderBy, boolean ascending) {
		// Takes the id column name from the shared id field description and then uses the chunked
		// IN query, so any number of ids can be passed.
		return selectInOrNotIn(true, modelType, ModelDescriptionConstants.getIdFieldDescription().getColumnName(), ids, orderBy, ascending);
	}

	/**
	 * Select by ids. Useful for large number of ids.
	 *
	 * @param sqLiteDatabase
	 * @param modelType
	 * @param ids
	 * @param orderBy
	 * @param ascending
     * @return
     */
	public <T> List<T> selectInId(SQLiteDatabase sqLiteDatabase, Class<T> modelType, List<String> ids, String orderBy, boolean ascending) {
		return selectInOrNotIn(true, sqLiteDatabase, modelType, ModelDescriptionConstants.getIdFieldDescription().getColumnName(), ids, orderBy, ascending);
	}

	/**
	 * Select object with max value for attribute and where clause
	 *
	 * @param modelType The model type.
	 * @param attribute The attribute name.
	 * @param whereClause The where clause *without* where-placeholders.
	 * @param whereArgs The where-placeholder values.
     * @return The highest object.
     */
	public <T> T selectHighest(Class<T> modelType, String attribute, String whereClause, String[] whereArgs) {
		return selectLowestOrHighest(modelType, attribute, whereClause, whereArgs, false);
	}

	/**
	 * Select object with min value for attribute and where clause
	 *
	 * @param modelType The model type.
	 * @param attribute The attribute name.
	 * @param whereClause The where clause *without* where-placeholders.
	 * @param whereArgs The where-placeholder values.
	 * @return The lowest object.
     */
	public <T> T selectLowest(Class<T> modelType, String attribute, String whereClause, String[] whereArgs) {
		return selectLowestOrHighest(modelType, attribute, whereClause, whereArgs, true);
	}

	private <T> T selectLowestOrHighest(Class<T> modelType, String attribute, String whereClause, String[] whereArgs, boolean asc) {
		T o = null;
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			// Only the table and columns are taken from these params.
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType);
			// The attribute is used as the order column as written, and the limit of 1 keeps only
			// the lowest or highest row.
			String orderBy = attribute;
			if (!asc) {
				orderBy += " DESC";
			}
			String limit = "1";
			// The given where clause and arguments are passed directly, not taken from the select
			// params.
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), whereClause, whereArgs, p.getGroupBy(), p.getHaving(), orderBy, limit);
			if (cursor.moveToFirst()) {
				o = Utils.mapToObject(cursor, this.modelDesc, modelType);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return o;
	}

	/**
	 * Insert object to DB.
	 *
	 * @param o
	 */
	public void insert(Object o) {
		insert(getDatabase(), o);
	}

	/**
	 * Insert object to DB.
	 *
	 * @param o
	 */
	public void insert(SQLiteDatabase sqLiteDatabase, Object o) {
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		int errorFlag = 0;
		Throwable t = null;
		try {
			ModelInsertParams p = Utils.createModelInsertParams(this.modelDesc, o);
			sqLiteDatabase.insert(p.getTable(), p.getNullColumnHack(), p.getValues());
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Insert list of objects to DB.
	 *
	 * @param objs
	 */
	public <T> void insertList(List<T> objs) {
		// A null or empty list does nothing and opens no transaction.
		if ((objs != null) && (!objs.isEmpty())) {
			SQLiteDatabase sqLiteDatabase = getDatabase();
			int errorFlag = 0;
			Throwable t = null;
			boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
			beginTransaction(sqLiteDatabase, outerTransaction);
			try {
				for (T o : objs) {
					ModelInsertParams p = Utils.createModelInsertParams(this.modelDesc, o);
					sqLiteDatabase.insert(p.getTable(), p.getNullColumnHack(), p.getValues());
					//Yield to other threads
					yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
				}
				setTransactionSuccessful(sqLiteDatabase, outerTransaction);
			}
			catch (Exception e) {
				errorFlag = 1;
				t = e;
			}
			finally {
				endTransaction(sqLiteDatabase, outerTransaction);
				if(errorFlag == 1){
					errorConsumer.onError(this, "", t);
				}
			}
		}
	}

	/**
	 * Update object in DB.
	 *
	 * @param o the Object
	 */
	public void update(Object o) {
		update(getDatabase(), o);
	}

	/**
	 * Update object in DB.
	 *
	 * @param o the Object
	 */
	public void update(SQLiteDatabase sqLiteDatabase, Object o) {
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelUpdateParams p = Utils.createModelUpdateParams(this.modelDesc, o);
			sqLiteDatabase.update(p.getTable(), p.getValues(), p.getWhereClause(), p.getWhereArgs());
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Update rows matching the where-clause with the given key-value pairs.
	 */
	public void update(Class<?> modelType, Map<String, Object> keyValuePairs, String whereClause, String[] whereArgs) {
		int errorFlag = 0;
		Throwable t = null;
		SQLiteDatabase sqLiteDatabase = getDatabase();
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelClassDescription mcd = this.modelDesc.getClassDescription(modelType);
			// The map keys go into ContentValues as given; no field-to-column mapping is applied.
			ContentValues values = Utils.createContentValues(keyValuePairs);
			sqLiteDatabase.update(mcd.getTableName(), values, whereClause, whereArgs);
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Update by update-statement.
	 *
	 * @param stat
	 */
	public <T> void updateByStatement(UpdateStatement stat) {
		updateByStatement(getDatabase(), stat);
	}

	/**
	 * Update by update-statement.
	 *
	 * @param sqLiteDatabase
	 * @param stat
	 */
	public <T> void updateByStatement(SQLiteDatabase sqLiteDatabase, UpdateStatement stat) {
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelClassDescription mcd = this.modelDesc.getClassDescription(stat.getModelType());
			ContentValues values = Utils.createContentValues(stat.getKeyValuePairs());
			String whereClause = stat.getWhereClause();
			String[] whereArgs = stat.getWhereArgs();
			sqLiteDatabase.update(mcd.getTableName(), values, whereClause, whereArgs);
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Update by update-statements.
	 *
	 * @param stats
	 */
	public void updateByStatements(List<UpdateStatement> stats) {
		updateByStatements(getDatabase(), stats);
	}

	/**
	 * Update by update-statements.
	 *
	 * @param sqLiteDatabase
	 * @param stats
	 */
	public void updateByStatements(SQLiteDatabase sqLiteDatabase, List<UpdateStatement> stats) {
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			// One transaction covers all statements. A failure stops at that statement and is
			// reported once.
			for (UpdateStatement stat : stats) {
				ModelClassDescription mcd = this.modelDesc.getClassDescription(stat.getModelType());
				ContentValues values = Utils.createContentValues(stat.getKeyValuePairs());
				String whereClause = stat.getWhereClause();
				String[] whereArgs = stat.getWhereArgs();
				sqLiteDatabase.update(mcd.getTableName(), values, whereClause, whereArgs);
				yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Insert by insert statement.
	 *
	 * @param stat
	 */
	public void insertByStatement(InsertStatement stat) {
		insertByStatement(getDatabase(), stat);
	}

	/**
	 * Insert by insert statement.
	 *
	 * @param sqLiteDatabase
	 * @param stat
	 */
	public void insertByStatement(SQLiteDatabase sqLiteDatabase, InsertStatement stat) {
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelClassDescription mcd = this.modelDesc.getClassDescription(stat.getModelType());
			ContentValues values = Utils.createContentValues(stat.getKeyValuePairs());
			// A null column hack is passed, so an empty key-value map gives the platform no column
			// to insert NULL into.
			sqLiteDatabase.insert(mcd.getTableName(), null, values);
			// Yields even though this method writes only a single row.
			yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Insert by insert statements.
	 *
	 * @param stats
	 */
	public void insertByStatements(List<InsertStatement> stats) {
		insertByStatements(getDatabase(), stats);
	}

	/**
	 * Insert by insert statements.
	 *
	 * @param sqLiteDatabase
	 * @param stats
	 */
	public void insertByStatements(SQLiteDatabase sqLiteDatabase, List<InsertStatement> stats) {
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			for (InsertStatement stat : stats) {
				ModelClassDescription mcd = this.modelDesc.getClassDescription(stat.getModelType());
				ContentValues values = Utils.createContentValues(stat.getKeyValuePairs());
				sqLiteDatabase.insert(mcd.getTableName(), null, values);
				yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Delete by delete statement.
	 *
	 * @param stat
	 */
	public void deleteByStatement(DeleteStatement stat) {
		deleteByStatement(getDatabase(), stat);
	}

	/**
	 * Delete by delete statement.
	 *
	 * @param sqLiteDatabase
	 * @param stat
	 */
	public void deleteByStatement(SQLiteDatabase sqLiteDatabase, DeleteStatement stat) {
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelClassDescription mcd = this.modelDesc.getClassDescription(stat.getModelType());
			sqLiteDatabase.delete(mcd.getTableName(), stat.getWhereClause(), stat.getWhereArgs());
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Delete by delete statements.
	 *
	 * @param stats
	 */
	public void deleteByStatements(List<DeleteStatement> stats) {
		deleteByStatements(getDatabase(), stats);
	}

	/**
	 * Delete by delete statements.
	 *
	 * @param sqLiteDatabase
	 * @param stats
	 */
	public void deleteByStatements(SQLiteDatabase sqLiteDatabase, List<DeleteStatement> stats) {
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			for (DeleteStatement stat : stats) {
				ModelClassDescription mcd = this.modelDesc.getClassDescription(stat.getModelType());
				sqLiteDatabase.delete(mcd.getTableName(), stat.getWhereClause(), stat.getWhereArgs());
				yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Execute by write-statement.
	 *
	 * @param stat
	 */
	public void executeWriteStatement(WriteStatement stat) {
		executeWriteStatement(getDatabase(), stat);
	}

	/**
	 * Execute by write-statement.
	 *
	 * @param sqLiteDatabase
	 * @param stat
	 */
	public void executeWriteStatement(SQLiteDatabase sqLiteDatabase, WriteStatement stat) {
		// Dispatches on the statement type; a type not listed here does nothing. Each branch
		// handles its own transaction through the nested-transaction rule.
		if (stat instanceof InsertStatement) {
			insertByStatement(sqLiteDatabase, (InsertStatement) stat);
		}
		else if (stat instanceof UpdateStatement) {
			updateByStatement(sqLiteDatabase, (UpdateStatement) stat);
		}
		else if (stat instanceof DeleteStatement) {
			deleteByStatement(sqLiteDatabase, (DeleteStatement) stat);
		}
		else if (stat instanceof InsertObjectStatement) {
			InsertObjectStatement objStat = (InsertObjectStatement) stat;
			insert(sqLiteDatabase, objStat.getObject());
		}
		else if (stat instanceof UpdateObjectStatement) {
			UpdateObjectStatement objStat = (UpdateObjectStatement) stat;
			update(sqLiteDatabase, objStat.getObject());
		}
		else if (stat instanceof DeleteObjectStatement) {
			DeleteObjectStatement objStat = (DeleteObjectStatement) stat;
			delete(sqLiteDatabase, objStat.getObject());
		}
	}

	/**
	 * Execute by write-statements.
	 *
	 * @param stats
	 */
	public void executeWriteStatements(List<WriteStatement> stats) {
		executeWriteStatements(getDatabase(), stats);
	}

	/**
	 * Execute by write-statements.
	 *
	 * @param sqLiteDatabase
	 * @param stats
	 */
	public void executeWriteStatements(SQLiteDatabase sqLiteDatabase, List<WriteStatement> stats) {
		// All statements share one transaction when this method owns it. The first failure stops
		// the loop, rolls back the statements not yet committed by a yield, and is reported once.
		int errorFlag = 0;
		Throwable t = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			for (WriteStatement stat : stats) {
				if(DEBUG){
					WiLog.d(LOGTAG, stat.toString());
				}
				// The class description is looked up for every statement before dispatch, so every
				// statement's model type must belong to the model.
				ModelClassDescription mcd = this.modelDesc.getClassDescription(stat.getModelType());
				if (stat instanceof InsertStatement) {
					InsertStatement insertStat = (InsertStatement) stat;
					ContentValues values = com.tormetra.android.sqlite.Utils.createContentValues(insertStat.getKeyValuePairs());
					// This check sits inside the InsertStatement branch, so only replace
					// statements that are also InsertStatements reach insertWithOnConflict.
					if(stat instanceof InsertOrReplaceStatement){
						sqLiteDatabase.insertWithOnConflict(mcd.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
					else {
						sqLiteDatabase.insert(mcd.getTableName(), null, values);
					}
				}
				else if (stat instanceof UpdateStatement) {
					UpdateStatement updateStat = (UpdateStatement) stat;
					ContentValues values = com.tormetra.android.sqlite.Utils.createContentValues(updateStat.getKeyValuePairs());
					String whereClause = updateStat.getWhereClause();
					String[] whereArgs = updateStat.getWhereArgs();
					sqLiteDatabase.update(mcd.getTableName(), values, whereClause, whereArgs);
				}
				else if (stat instanceof DeleteStatement) {
					DeleteStatement deleteStat = (DeleteStatement) stat;
					sqLiteDatabase.delete(mcd.getTableName(), deleteStat.getWhereClause(), deleteStat.getWhereArgs());
				}
				else if (stat instanceof InsertObjectStatement) {
					InsertObjectStatement objStat = (InsertObjectStatement) stat;
					ModelInsertParams p = Utils.createModelInsertParams(this.modelDesc, objStat.getObject());
					// CONFLICT_REPLACE deletes the conflicting row and inserts the new one.
					if(stat instanceof InsertOrReplaceObjectStatement){
						sqLiteDatabase.insertWithOnConflict(p.getTable(), null, p.getValues(), SQLiteDatabase.CONFLICT_REPLACE);
					}
					else{
						sqLiteDatabase.insert(p.getTable(), p.getNullColumnHack(), p.getValues());
					}
				}
				else if (stat instanceof UpdateObjectStatement) {
					UpdateObjectStatement objStat = (UpdateObjectStatement) stat;
					ModelUpdateParams p = Utils.createModelUpdateParams(this.modelDesc, objStat.getObject());
					sqLiteDatabase.update(p.getTable(), p.getValues(), p.getWhereClause(), p.getWhereArgs());
				}
				else if (stat instanceof DeleteObjectStatement) {
					DeleteObjectStatement objStat = (DeleteObjectStatement) stat;
					ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
					// The id is read through the shared id getter, and its toString() value is
					// used as the delete argument.
					Object id = idFieldDesc.getGetter().invoke(objStat.getObject());
					String table = mcd.getTableName();
					String whereClause = idFieldDesc.getColumnName() + " = ?";
					String[] whereArgs = {id.toString()};
					sqLiteDatabase.delete(table, whereClause, whereArgs);
				}

				// Runs after every statement, whatever its type.
				yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
	}

	/**
	 * Update list of objects (objects must have a valid id!)
	 *
	 * @param objs
	 */
	public <T> void updateList(List<T> objs) {
		// A null or empty list does nothing. All updates share one transaction when this method
		// owns it.
		if ((objs != null) && (!objs.isEmpty())) {
			int errorFlag = 0;
			Throwable t = null;
			SQLiteDatabase sqLiteDatabase = getDatabase();
			boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
			beginTransaction(sqLiteDatabase, outerTransaction);
			try {
				for (T o : objs) {
					ModelUpdateParams p = Utils.createModelUpdateParams(this.modelDesc, o);
					sqLiteDatabase.update(p.getTable(), p.getValues(), p.getWhereClause(), p.getWhereArgs());
					yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
				}
				setTransactionSuccessful(sqLiteDatabase, outerTransaction);
			}
			catch (Exception e) {
				errorFlag = 1;
				t = e;
			}
			finally {
				endTransaction(sqLiteDatabase, outerTransaction);
				if(errorFlag == 1){
					errorConsumer.onError(this, "", t);
				}
			}
		}
	}

	/**
	 * Update existing or insert object.
	 *
	 * @param o The object.
	 */
	public void updateOrInsert(Identifiable o) {
		try {
			// Chooses between update and insert with exists(), in a separate read before the
			// write.
			long id = o.getId();
			if (exists(o.getClass(), id)) {
				update(o);
			}
			else {
				insert(o);
			}
		} catch (Exception e) {
			errorConsumer.onError(this, "", e);
		}
	}

	/**
	 * Check if object with specified id exists in DB.
	 *
	 * @param modelType
	 * @param id
	 * @return
	 */
	public boolean exists(Class<?> modelType, long id) {
		boolean exists = false;
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelSelectParams p = Utils.createModelSelectParams(this.modelDesc, modelType, id);
			cursor = sqLiteDatabase.query(p.getTable(), p.getColumns(), p.getWhereClause(), p.getWhereArgs(), p.getGroupBy(), p.getHaving(),
					p.getOrderBy());
			// Counts as existing only when exactly one row matches the id.
			if (cursor.getCount() == 1) {
				exists = true;
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (cursor != null) cursor.close();
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return exists;
	}

	/**
	 * Delete object from DB.
	 *
	 * @param o Object from DB.
	 */
	public void delete(Object o) {
		delete(getDatabase(), o);
	}

	/**
	 * Delete object from DB.
	 *
	 * @param o Object from DB.
	 */
	public void delete(SQLiteDatabase sqLiteDatabase, Object o) {
		if (o != null) {
			// Objects whose class is not in the model are ignored without a report.
			ModelClassDescription cd = this.modelDesc.getClassDescription(o.getClass());
			if (cd != null) {
				ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
				Object id = null;
				try {
					id = idFieldDesc.getGetter().invoke(o);
				}
				catch (Exception e) {
					errorConsumer.onError(this, "", e);
				}
				String table = cd.getTableName();
				String whereClause = idFieldDesc.getColumnName() + " = ?";
				String[] whereArgs = {id.toString()};
				int errorFlag = 0;
				Throwable t = null;
				boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
				beginTransaction(sqLiteDatabase, outerTransaction);
				try {
					sqLiteDatabase.delete(table, whereClause, whereArgs);
					setTransactionSuccessful(sqLiteDatabase, outerTransaction);
				}
				catch (Exception e) {
					errorFlag = 1;
					t = e;
				}
				finally {
					endTransaction(sqLiteDatabase, outerTransaction);
					if(errorFlag == 1){
						errorConsumer.onError(this, "", t);
					}
				}
			}
		}
	}

	/**
	 * Delete object by id.
	 *
	 * @param id The id of the object which is to delete.
	 */
	public <T> void delete(Class<T> modelType, long id) {
		if (modelType != null) {
			ModelClassDescription cd = this.modelDesc.getClassDescription(modelType);
			if (cd != null) {
				ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
				String table = cd.getTableName();
				String whereClause = idFieldDesc.getColumnName() + " = ?";
				// The id is bound as its decimal text, so 42 becomes "42".
				String[] whereArgs = {"" + id};
				int errorFlag = 0;
				Throwable t = null;
				SQLiteDatabase sqLiteDatabase = getDatabase();
				boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
				beginTransaction(sqLiteDatabase, outerTransaction);
				try {
					sqLiteDatabase.delete(table, whereClause, whereArgs);
					setTransactionSuccessful(sqLiteDatabase, outerTransaction);
				}
				catch (Exception e) {
					errorFlag = 1;
					t = e;
				}
				finally {
					endTransaction(sqLiteDatabase, outerTransaction);
					if(errorFlag == 1){
						errorConsumer.onError(this, "", t);
					}
				}
			}
		}
	}

	/**
	 * Delete list of objects from DB.
	 *
	 * @param objs List of objects.
	 */
	public <T> void deleteList(List<T> objs) {
		deleteList(getDatabase(), objs);
	}

	/**
	 * Delete list of objects from DB.
	 *
	 * @param objs List of objects.
	 */
	public <T> void deleteList(SQLiteDatabase sqLiteDatabase, List<T> objs) {
		if ((objs != null) && (!objs.isEmpty())) {
			int errorFlag = 0;
			Throwable t = null;
			boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
			beginTransaction(sqLiteDatabase, outerTransaction);
			try {
				for (T o : objs) {
					// Objects of classes not in the model are skipped, and the rest are deleted
					// one row at a time in one transaction.
					ModelClassDescription cd = this.modelDesc.getClassDescription(o.getClass());
					if (cd != null) {
						ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
						Object id = idFieldDesc.getGetter().invoke(o);
						String table = cd.getTableName();
						String whereClause = idFieldDesc.getColumnName() + " = ?";
						String[] whereArgs = {id.toString()};
						sqLiteDatabase.delete(table, whereClause, whereArgs);
						yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
					}
				}
				setTransactionSuccessful(sqLiteDatabase, outerTransaction);
			}
			catch (Exception e) {
				errorFlag = 1;
				t = e;
			}
			finally {
				endTransaction(sqLiteDatabase, outerTransaction);
				if(errorFlag == 1){
					errorConsumer.onError(this, "", t);
				}
			}
		}
	}

	/**
	 * Delete multiple object from DB by ids.
	 *
	 * @param modelType Model type of the objects.
	 * @param ids List of ids.
	 * @param <T> The model type.
	 */
	public <T> void delete(Class<T> modelType, List<Long> ids) {
		delete(getDatabase(), modelType, ids);
	}

	/**
	 * Delete multiple object from DB by ids.
	 *
	 * @param modelType Model type of the objects.
	 * @param ids List of ids.
	 * @param <T> The model type.
	 */
	public <T> void delete(SQLiteDatabase sqLiteDatabase, Class<T> modelType, List<Long> ids) {
		if (ids != null && !ids.isEmpty()) {
			ModelClassDescription cd = this.modelDesc.getClassDescription(modelType);
			if (cd != null) {
				ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
				String table = cd.getTableName();
				String whereClause = idFieldDesc.getColumnName() + " = ?";
				int errorFlag = 0;
				Throwable t = null;
				boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
				beginTransaction(sqLiteDatabase, outerTransaction);
				try {
					for (Long id : ids) {
						// One delete per id, so n ids make n statements inside the same
						// transaction.
						String[] whereArgs = {"" + id};
						sqLiteDatabase.delete(table, whereClause, whereArgs);
						yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
					}
					setTransactionSuccessful(sqLiteDatabase, outerTransaction);
				}
				catch (Exception e) {
					errorFlag = 1;
					t = e;
				}
				finally {
					endTransaction(sqLiteDatabase, outerTransaction);
					if(errorFlag == 1){
						errorConsumer.onError(this, "", t);
					}
				}
			}
		}
	}

	/**
	 * Deletes objects which are given as id list in map.
	 *
	 * @param modelTypesWithIdsMap Map of model types (key) and id list (value).
	 */
	public void deleteLists(Map<Class<?>, List<Long>> modelTypesWithIdsMap) {
		deleteLists(getDatabase(), modelTypesWithIdsMap);
	}

	/**
	 * Delete objects which are given as id list in map.
	 *
	 * @param sqLiteDatabase
	 * @param modelTypesWithIdsMap Map of model types (key) and id list (value).
	 */
	public void deleteLists(SQLiteDatabase sqLiteDatabase, Map<Class<?>, List<Long>> modelTypesWithIdsMap) {
		// All types share one transaction. Types not in the model and types with null or empty id
		// lists are skipped.
		if(modelTypesWithIdsMap != null && !modelTypesWithIdsMap.isEmpty()) {
			ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
			String whereClause = idFieldDesc.getColumnName() + " = ?";
			int errorFlag = 0;
			Throwable t = null;
			boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
			beginTransaction(sqLiteDatabase, outerTransaction);
			try {
				for (Class<?> modelType : modelTypesWithIdsMap.keySet()) {
					ModelClassDescription cd = this.modelDesc.getClassDescription(modelType);
					if (cd != null) {
						List<Long> ids = modelTypesWithIdsMap.get(modelType);
						if (ids != null && !ids.isEmpty()) {
							String table = cd.getTableName();
							for (Long id : ids) {
								String[] whereArgs = {"" + id};
								sqLiteDatabase.delete(table, whereClause, whereArgs);
								yieldIfContendedSafely(sqLiteDatabase, outerTransaction);
							}
						}
					}
				}
				setTransactionSuccessful(sqLiteDatabase, outerTransaction);
			}
			catch (Exception e) {
				errorFlag = 1;
				t = e;
			}
			finally {
				endTransaction(sqLiteDatabase, outerTransaction);
				if(errorFlag == 1){
					errorConsumer.onError(this, "", t);
				}
			}
		}
	}

	/**
	 * Select objects with negative ids (generated ids) from DB.
	 *
	 * @param modelType The model type.
	 * @return List of object with negative ids.
	 */
	public <T> List<T> selectWithNegativeId(Class<T> modelType) {
		// Uses the literal column "id" with the operator "<" and the value "0" as text.
		List<T> list = select(modelType, "id", "<", "0");
		return list;
	}

	/**
	 * Insert object with an automatically generated id (the next negative id).
	 *
	 * @param o The object.
	 */
	public long insertWithNextNegativeId(Identifiable o) {
		// Looking up the id and inserting are separate operations, each with its own transaction,
		// unless the caller already holds a transaction on the writable database.
		long id = selectNextNegativeId(o.getClass());
		o.setId(id);
		insert(o);
		return id;
	}

	/**
	 * Insert object with an automatically generated id (the next positive id).
	 *
	 * @param o The object.
	 */
	public long insertWithNextPositiveId(Identifiable o) {
		long id = selectNextPositiveId(o.getClass());
		o.setId(id);
		insert(o);
		return id;
	}

	/**
	 * The next available negative id.
	 *
	 * @param modelType The model type.
	 * @return The next negative id.
	 */
	public long selectNextNegativeId(Class<?> modelType) {
		long minId = selectMinId(modelType);
		// Ids at or above zero are ignored so that generated ids always start below zero. A
		// minimum of 5 or an empty table gives -1, and a minimum of -3 gives -4.
		if (minId > 0) {
			minId = 0;
		}
		long id = minId - 1;
		return id;
	}

	/**
	 * The next available positive id.
	 *
	 * @param modelType The model type.
	 * @return The next positive id.
	 */
	public long selectNextPositiveId(Class<?> modelType) {
		long maxId = selectMaxId(modelType);
		// Negative generated ids are ignored so that positive ids always start at 1. A maximum of
		// 7 gives 8, and a maximum of -4 or an empty table gives 1.
		if (maxId < 0) {
			maxId = 0;
		}
		long id = maxId + 1;
		WiLog.d(LOGTAG, "selectNextPositiveId: type = " + modelType.getName() + ", id = " + id);
		return id;
	}

	/**
	 * Select the minimum id.
	 *
	 * @param modelType The model type.
	 * @return The min id.
	 */
	public long selectMinId(Class<?> modelType) {
		return selectMinOrMaxId(modelType, true);
	}

	/**
	 * Select the maximum id.
	 *
	 * @param modelType The model type.
	 * @return The max id.
	 */
	public long selectMaxId(Class<?> modelType) {
		return selectMinOrMaxId(modelType, false);
	}

	private long selectMinOrMaxId(Class<?> modelType, boolean min) {
		// Stays 0 when the class is not in the model, the table name is null, or the query returns
		// no row. Callers that compute the next id treat 0 as the base value.
		long minOrMaxId = 0;

		String minOrMax;
		if (min) {
			minOrMax = "MIN";
		}
		else {
			minOrMax = "MAX";
		}
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		SQLiteStatement stmt = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			ModelClassDescription mcd = this.modelDesc.getClassDescription(modelType);
			if (mcd != null) {
				String table = mcd.getTableName();
				if (table != null) {
					// The table name is put directly into the SQL text, and the column is the
					// literal "id".
					String sql = "SELECT " + minOrMax + "(id) FROM " + table;
					stmt = sqLiteDatabase.compileStatement(sql);
					try {
						minOrMaxId = stmt.simpleQueryForLong();
					}
					catch (SQLiteDoneException ex) {
						// no rows: keep 0
					}
				}
			}
		}
		catch (Exception e) {
			errorFlag = 1;
			t = e;
		}
		finally {
			if (stmt != null)
				stmt.close();
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return minOrMaxId;
	}

	/**
	 * Perform raw select.
	 *
	 * @param query The raw SQL query.
	 * @return The list of objects represented by the query.
	 */
	public <T> List<T> rawSelect(Class<T> modelType, String query, String[] whereArgs) {
		List<T> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = getDatabase();
		int errorFlag = 0;
		Throwable t = null;
		Cursor cursor = null;
		boolean outerTransaction = hasOuterTransaction(sqLiteDatabase);
		beginTransaction(sqLiteDatabase, outerTransaction);
		try {
			// The description is built from the class itself rather than looked up in the model,
			// so any mappable class can be used with a raw query.
			ModelClassDescription mcd = Utils.createModelClassDescription(modelType);
			cursor = sqLiteDatabase.rawQuery(query, whereArgs);
			while (cursor.moveToNext()) {
				T o = Utils.mapToObject(cursor, mcd, modelType);
				list.add(o);
			}
			setTransactionSuccessful(sqLiteDatabase, outerTransaction);
		}
		catch (MappingException me) {
			errorFlag = 1;
			t = me;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			endTransaction(sqLiteDatabase, outerTransaction);
			if(errorFlag == 1){
				errorConsumer.onError(this, "", t);
			}
		}
		return list;
	}

}
