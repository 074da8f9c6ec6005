/*
 * Holds one model class's table name, ordered column descriptions and index descriptions, and
 * turns them into SQLite statements. getCreateSQL builds CREATE TABLE followed by CREATE INDEX
 * statements, and getDeleteSQL builds DROP INDEX statements followed by DROP TABLE; both results
 * are cached. getUpdateSQL adds the columns an existing table lacks and then rebuilds every index.
 * Index names come from the table name plus "Idx" plus the list position, so the create and drop
 * builders stay matched only while the index list keeps its order.
 */
package com.tormetra.android.sqlite.meta;

import java.util.ArrayList;
import java.util.List;

public class ModelClassDescription {
	private Class<?> modelClass;
	private String tableName;
	/**
	 * List order sets the column order in CREATE TABLE; add appends to the end.
	 */
	private List<ModelFieldDescription> fieldDescriptions = new ArrayList<ModelFieldDescription>();
	private List<ModelIndexDescription> indexDescriptions = new ArrayList<ModelIndexDescription>();

	/**
	 * Both strings are built on first request and never reset, so fields and indexes must be
	 * complete before the first getCreateSQL or getDeleteSQL call.
	 */
	private String createSQL;
	private String deleteSQL;
	
	public ModelClassDescription() {
	}
	
	public Class<?> getModelClass() {
		return modelClass;
	}
	
	public void setModelClass(Class<?> modelClass) {
		this.modelClass = modelClass;
	}
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public List<ModelFieldDescription> getFieldDescriptions() {
		return fieldDescriptions;
	}

	public List<ModelIndexDescription> getIndexDescriptions() {
		return indexDescriptions;
	}

	public void setIndexDescriptions(List<ModelIndexDescription> indexDescriptions) {
		this.indexDescriptions = indexDescriptions;
	}

	public void setFieldDescriptions(List<ModelFieldDescription> fieldDescriptions) {
		this.fieldDescriptions = fieldDescriptions;
	}
	
	public void add(ModelFieldDescription fieldDescription) {
		fieldDescriptions.add(fieldDescription);
	}
	
	/**
	 * Linear search on field name, not column name; returns the first match or null.
	 */
	public ModelFieldDescription getFieldDescription(String fieldName) {
		for(ModelFieldDescription mfd : getFieldDescriptions()) {
			if(mfd.getFieldName().equals(fieldName)) {
				return mfd;
			}
		}
		return null;
	}
	
	/**
	 * Empties only the field list; index descriptions and cached SQL stay as they are.
	 */
	public void clear() {
		fieldDescriptions.clear();
	}
	
	public String getCreateSQL() {
		// Example: table T with fields id INTEGER and NAME TEXT yields "CREATE TABLE IF NOT EXISTS
		// T (id INTEGER PRIMARY KEY,NAME TEXT );".
		if(createSQL == null) {
			//CREATE TABLE IF NOT EXISTS TBLTHIRDS (id INTEGER PRIMARY KEY,NUMBER INTEGER,NAME2 TEXT, ...
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(getTableName());
			sql.append(" (");
			boolean first = true;
			for(ModelFieldDescription fd : fieldDescriptions) {
				if(!first) {
					sql.append(",");
				}
				
				sql.append(fd.getColumnName());
				sql.append(" ");
				sql.append(fd.getColumnDataType());
				
				// Any column named id in any letter case becomes the primary key.
				if(fd.getColumnName().equalsIgnoreCase("id")) {
					sql.append(" PRIMARY KEY");
				}
				first = false;
			}
			sql.append(" );");
			
			// Index statements join the same string, so the result can hold several
			// semicolon-separated statements.
			String createIndexSQL = createIndexSQL();
			if(createIndexSQL != null && !createIndexSQL.isEmpty()) {
				sql.append(createIndexSQL);
			}

			
			createSQL = sql.toString();
		}
		
		return createSQL;
	}
	
	//Bsp.: CREATE UNIQUE INDEX TBLCUSTOMERSIdx0 ON TBLCUSTOMERS (CUSTOMERID,DOCUMENTTYPE);
	public String createIndexSQL() {
		String sql = null;

		if(indexDescriptions != null && !indexDescriptions.isEmpty()) {
			StringBuffer st = new StringBuffer();
			for(int i=0; i < indexDescriptions.size(); i++) {
				ModelIndexDescription miD = indexDescriptions.get(i);
				List<ModelFieldDescription> idxAttr = miD.getAttribute();
				st.append("CREATE ");
				if(miD.isUnique()) st.append("UNIQUE ");
				// The position i names the index, so the second index of table T becomes TIdx1.
				st.append("INDEX ").append(getTableName()).append("Idx").append(i).append(" ON ").append(getTableName()).append(" (");
				for(int f = 0; f < idxAttr.size(); f++) {
					if(f > 0) st.append(",");
					st.append("").append(idxAttr.get(f).getColumnName());
				}
				st.append(");");
			}
			sql = st.toString();
		}
		return sql;
	}

	//Bsp.: DROP INDEX IF EXISTS TBLCUSTOMERSIdx0;
	public String getDropIndexSQL() {
		String sql = null;

		if(indexDescriptions != null && !indexDescriptions.isEmpty()) {
			StringBuffer st = new StringBuffer();
			for(int i=0; i < indexDescriptions.size(); i++) {
				// Uses the same table-plus-Idx-plus-position names as createIndexSQL, one drop per
				// listed index.
				st.append("DROP INDEX IF EXISTS ").append(getTableName()).append("Idx").append(i).append(";");
			}
			sql = st.toString();
		}
		return sql;
	}


	public String getDeleteSQL() {
		if(deleteSQL == null) {
			//DROP TABLE IF EXISTS TBLCUSTOMERS
			StringBuffer st = new StringBuffer();
			// Indexes are dropped before their table.
			String dropIndexSQL = getDropIndexSQL();
			if(dropIndexSQL != null && !dropIndexSQL.isEmpty()) {
				st.append(dropIndexSQL);
			}
			st.append("DROP TABLE IF EXISTS ").append(getTableName());
			deleteSQL = st.toString();
		}
		return deleteSQL;
	}
	
	/**
	 * Example: existing columns {id, NAME}, with fields id, NAME and ZIP INTEGER, gives "ALTER
	 * TABLE T ADD COLUMN ZIP INTEGER;" and then the index drop and create strings.
	 */
	public List<String> getUpdateSQL(String[] dbColumnNames) {
		//ALTER TABLE TBLCUSTOMERS ADD COLUMN ZIPCODE INTEGER;
		List<String> sql = new ArrayList<String>();
		List<ModelFieldDescription> colsToAdd = new ArrayList<ModelFieldDescription>();
		
		//es müssen nur die in der DB noch nicht existierenden Spalten neu angelegt werden
		for(ModelFieldDescription fd: fieldDescriptions) {
			boolean add = true;
			for(String dbColName : dbColumnNames) {
				// Case-sensitive match, unlike the id check in getCreateSQL, so a difference in
				// case counts as a missing column.
				if(fd.getColumnName().equals(dbColName)) {
					add = false;
					break;
				}
			}
			if(add) {
				colsToAdd.add(fd);
			}
		}
		
		String s = null;
		String ALTER_TABLE_SQL_PREFIX = "ALTER TABLE " + getTableName() + " ADD COLUMN ";
		for(ModelFieldDescription fd: colsToAdd) {
			s = ALTER_TABLE_SQL_PREFIX + fd.getColumnName() + " " + fd.getColumnDataType() + ";";
			sql.add(s);
		}

		// When any index is described, all indexes are dropped and recreated, even if no column
		// was added.
		String dropIndexSQL = getDropIndexSQL();
		if(dropIndexSQL != null && !dropIndexSQL.isEmpty()) {
			sql.add(dropIndexSQL);
		}
		String createIndexSQL = createIndexSQL();
		if(createIndexSQL != null && !createIndexSQL.isEmpty()) {
			sql.add(createIndexSQL);
		}

		return sql;
	}
	
}
