/*
 * Holds the settings used to create a WiSQLiteOpenHelper: the database name and version are fixed
 * by the constructors, and the cursor factory and error handler are set afterwards.
 */
package com.tormetra.android.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * Parameter-Klasse für die Erstellung des {@link com.tormetra.android.sqlite.WiSQLiteOpenHelper}.
 */
public class SQLiteParams {

	private String databaseName;
	/**
	 * Stays 1 when the name-only constructor is used.
	 */
	private int databaseVersion = 1;
	/**
	 * Both of these stay null unless their setters are called, and the getters hand back null in
	 * that case.
	 */
	private SQLiteDatabase.CursorFactory cursorFactory;
	private DatabaseErrorHandler errorHandler;
	
	/**
	 * Private, so every caller must supply at least a database name.
	 */
	@SuppressWarnings("unused")
	private SQLiteParams(){
	}	

	public SQLiteParams(String databaseName) {
		this.databaseName = databaseName;
	}

	public SQLiteParams(String databaseName, int databaseVersion) {
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public int getDatabaseVersion() {
		return databaseVersion;
	}

	public SQLiteDatabase.CursorFactory getCursorFactory() {
		return cursorFactory;
	}

	public void setCursorFactory(SQLiteDatabase.CursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	public DatabaseErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(DatabaseErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
}
