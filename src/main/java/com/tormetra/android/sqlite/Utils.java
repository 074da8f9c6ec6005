/*
 * Maps plain Java model classes to SQLite tables by reflection and builds the select, insert,
 * update and delete parameters used against them. createModelDecription walks each class's fields,
 * pairs each one with a public getter and setter, picks a SQLite column type from the Java type,
 * and attaches the index descriptions whose attributes all match columns. The resulting
 * ModelDescription is what the parameter factories and mapToObject consult to find a class's
 * table, columns and accessors. Writes turn getter values into ContentValues, and reads fill a new
 * instance from a cursor row through the setters. Rows are addressed through the shared id field
 * description from ModelDescriptionConstants, and every method is static synchronized, so all
 * calls take turns on the Utils class lock.
 */
package com.tormetra.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.common.util.StringUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.meta.CreationFailedException;
import com.tormetra.android.sqlite.meta.MappingException;
import com.tormetra.android.sqlite.meta.ModelClassDescription;
import com.tormetra.android.sqlite.meta.ModelDescription;
import com.tormetra.android.sqlite.meta.ModelDescriptionConstants;
import com.tormetra.android.sqlite.meta.ModelFieldDescription;
import com.tormetra.android.sqlite.meta.ModelIndexDescription;
import com.tormetra.android.sqlite.params.HasWhereClauseArgs;
import com.tormetra.android.sqlite.params.ModelDeleteParams;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.sqlite.params.ModelInsertParams;
import com.tormetra.android.sqlite.params.ModelSelectParams;
import com.tormetra.android.sqlite.params.ModelUpdateParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class Utils {

	private static final String LOGTAG = Utils.class.getName();
	
	/**
	 * Siehe {@link #createModelDecription(Collection, Collection)}.
	 */
	public static synchronized ModelDescription createModelDecription(Collection<Class<?>> model) throws CreationFailedException {
		// A null index list gives every class an empty index list, because
		// getIndexForModelDescription returns early on null.
		return createModelDecription(model, null);
	}
	
	/**
	 * Erzeugt die Beschreibung der Model-Klassen anhand der Java Introspection. 
	 * 
	 * @param model Alle Model-Klassen, die mit der SQLite-Datenbank gemappt werden sollen (muessen nicht gleich Tabellen sein)
	 * @return Alle Models beschrieben in dem {@link ModelDescription}-Objekt
	 * @throws CreationFailedException 
	 * @example
	 * <pre>
		//Deklariere deine Model-Klassen
		ArrayList&lt;Class&lt;?&gt;&gt; model = new ArrayList&lt;Class&lt;?&gt;&gt;();
		model.add(Book.class);
		model.add(Author.class);
		//Analysiere deine Model-Klassen und baue Meta-Statements auf (Create, Insert, ...)
		try{
			ModelDescription md = Utils.createModelDecription(model);
			System.out.println(md);
		} catch (CreationFailedException e){
			//log...
		}
	 * </pre>
	 */
	public static synchronized ModelDescription createModelDecription(Collection<Class<?>> model, Collection<ModelIndexParam> idx)  throws CreationFailedException{
		ModelDescription md = new ModelDescription();
		for(Class<?> c : model){
			ModelClassDescription cd = createModelClassDescription(c);
			// Index params for other classes are filtered out inside getIndexForModelDescription,
			// so one shared list can serve every class.
			cd.setIndexDescriptions(getIndexForModelDescription(idx,cd));
			md.add(cd);
		}	
		return md;
	}
	
	/**
	 * Erzeugt eine Beschreibung einer Model-Klasse.
	 * 
	 * @param modelClass Model-Klasse
	 * @return Beschreibung der Model-Klassen
	 */
	public static synchronized ModelClassDescription createModelClassDescription(Class<?> modelClass){
		String className = ReflectionUtils.getClassNameWithoutPackage(modelClass);
		// The table name is the class name from ReflectionUtils.getClassNameWithoutPackage,
		// lowercased.
		return createModelClassDescription(modelClass, className.toLowerCase());
	}
	
	
	/**
	 * Erzeugt eine Beschreibung einer Model-Klasse.
	 * 
	 * @param modelClass Model-Klasse
	 * @param tableName Tabellenname
	 * @return Beschreibung der Model-Klassen
	 */	
	public static synchronized ModelClassDescription createModelClassDescription(Class<?> modelClass, String tableName){
		ModelClassDescription cd = new ModelClassDescription();
		cd.setModelClass(modelClass);		
		cd.setTableName(tableName);

		//Beschreibe alle Attribute				
		List<Field> fields = ReflectionUtils.getAllFields(modelClass);
		for(Field f : fields){
			ModelFieldDescription fd = new ModelFieldDescription();
			
			//Spaltenname
			String fieldName = f.getName();
			fd.setFieldName(fieldName);				
			// The column name is the field name lowercased, e.g. field bookTitle gives column
			// booktitle, and index attributes are later matched against this name.
			fd.setColumnName(fieldName.toLowerCase());
			
			//Datentyp in Java
			Class<?> ft = f.getType();
			fd.setFieldType(ft);
			
			//Passende Datenbank-Datentyp 
			String getterPrefix = "get";
			String setterPrefix = "set";
			if(isTextType(ft)){
				fd.setColumnDataType("TEXT");					
			} else if(isFullNumberType(ft)){
				fd.setColumnDataType("INTEGER");
			} else if(isDecimalType(ft)){
				fd.setColumnDataType("REAL");
			} else if(isBooleanType(ft)){
				// Booleans are stored as INTEGER 0 or 1, and their getter is looked up with the is
				// prefix, so a boolean field that has only a get-prefixed getter is not mapped.
				fd.setColumnDataType("INTEGER");
				getterPrefix = "is";
			} else if(isBlobType(ft)){
				fd.setColumnDataType("BLOB");
			} else {
				//don't map this datatypes
			}

			//Zugehoerige Getter- und Setter-Methoden
			String methodNameSuffix = StringUtils.firstLetterToUpperCase(fieldName);
			String getterName = getterPrefix + methodNameSuffix;
			String setterName = setterPrefix + methodNameSuffix;
			Method getter = null;
			Method setter = null;
			try{				
				// getMethod finds only public methods, and the setter's parameter type must equal
				// the field type exactly, so an int field with setX(Integer) is not mapped. If the
				// getter is found but the setter lookup throws, the getter stays set while the
				// setter stays null.
				getter = modelClass.getMethod(getterName);
				setter = modelClass.getMethod(setterName, ft);
			} catch (NoSuchMethodException e){
			}
			
			// A field is described only when both accessors were found. Skipped fields never
			// appear in the columns, in the ContentValues or in cursor mapping.
			if(getter == null || setter == null){
				//don't map this fields without getter/setter
			} else {
				fd.setGetter(getter);
				fd.setSetter(setter);
				
				cd.add(fd);
			}			
		}
		
		return cd;
	}
	
	/**
	 * Erzeugt einen IndexParam für ein bestimmtes Model in einer ModelIndexDescription Objekt.
	 * Zugehörige Beschreibungen der Felder über die Spalten-Beschreibungen
	 * 
	 * @param indexList Eine Liste von Index Parametern für die Klassen des Models
	 * @param modelDesc Die ModelBeschreibung
	 * @return Gibt eine Liste von IndexDescriptions
	 */
	private static synchronized List<ModelIndexDescription>  getIndexForModelDescription(Collection<ModelIndexParam>  indexList,  ModelClassDescription modelDesc){
		// Returns an empty list rather than null when there is nothing to match, so the caller can
		// store it directly.
		List<ModelIndexDescription> retval =   new ArrayList<ModelIndexDescription>();
		//Is anything to do or a index definition
		if( indexList == null || indexList.isEmpty() || modelDesc==null ) return retval;
		for (Iterator<ModelIndexParam> idxIter = indexList.iterator(); idxIter.hasNext();) {
			//One Index is the same Attributesname and Model
			ModelIndexParam idx = idxIter.next();
			//Is this Index is for me
			if ( idx.getModelClass().equals(modelDesc.getModelClass())){
				//check if the indexname is a Fieldname in the FieldDescription
				List<String> idxLs = idx.getAttribute();
				//No Index
				if( idxLs == null || idxLs.isEmpty() ) continue;
				List<ModelFieldDescription> mfDLs = modelDesc.getFieldDescriptions();
				//all arttribute is valid?
				boolean idxValid=true;
				List<ModelFieldDescription> nFl = new ArrayList<ModelFieldDescription>();
				// Each requested attribute is matched case-insensitively against the column names,
				// e.g. Title matches column title. The matched field descriptions are collected in
				// the order the attributes were given.
				for (String s :idxLs) {
					String fName = null;
					for (ModelFieldDescription mfD : mfDLs ) {
						if ( mfD.getColumnName().equalsIgnoreCase(s)) {
							fName = mfD.getColumnName();
							nFl.add(mfD);
							break;
						}
					}
					// One unknown attribute drops the whole index: for [title, isbn] with no isbn
					// column, no description is created, even though title matched.
					if ( fName == null) {
						//index not usable
						idxValid = false;
					}
				}
				if ( idxValid ){
					//create Index Description!
					ModelIndexDescription midxDesx = new ModelIndexDescription();
					midxDesx.setModelClass(modelDesc.getModelClass());
					midxDesx.setAttribute(nFl);
					retval.add(midxDesx);
				}
			}
		}
		return retval;
	}
	
	public static synchronized ModelSelectParams createModelSelectParams(ModelDescription modelDescription, Class<?> modelType, long objectId) throws CreationFailedException{
		try{
			ModelSelectParams params = new ModelSelectParams();
			
			ModelClassDescription cd = modelDescription.getClassDescription(modelType);
			params.setTable(cd.getTableName());
					
			// objectId is autoboxed to Long, which applyIdWhereClauseArgs takes as the id itself
			// instead of calling a getter.
			applyIdWhereClauseArgs(params, objectId);
			
			// The id lookup returns at most one row.
			params.setLimit("1");
			return params;
		} catch (Exception e){
			// Any exception while building, e.g. a null modelDescription, is rethrown as
			// CreationFailedException naming the type.
			throw new CreationFailedException("could not create select params for model of type '" + modelType.getName() + "'", e);
		}	
	}
	
	public static synchronized ModelSelectParams createModelSelectParams(ModelDescription modelDescription, Class<?> modelType, String attribute, String value) throws CreationFailedException{
		try{
			ModelSelectParams params = new ModelSelectParams();
			
			ModelClassDescription cd = modelDescription.getClassDescription(modelType);
			params.setTable(cd.getTableName());
					
			// The attribute goes into the SQL text as given, while the value is bound as an
			// argument, e.g. title and Dune give title = ? with args [Dune].
			String whereClause = attribute + " = ?" ;
			String[] whereArgs = new String[]{value};			
			params.setWhereClause(whereClause);
			params.setWhereArgs(whereArgs);
			
			params.setLimit("1");
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create select params for model of type '" + modelType.getName() + "'", e);
		}	
	}
	
	public static synchronized ModelSelectParams createModelSelectParams(ModelDescription modelDescription, Class<?> modelType, String attribute, String operator, String value) throws CreationFailedException{
		try{
			ModelSelectParams params = new ModelSelectParams();
			
			ModelClassDescription cd = modelDescription.getClassDescription(modelType);
			params.setTable(cd.getTableName());
					
			// Like the equality variant but with a caller-chosen operator and no limit, e.g. year,
			// >=, 1990 gives year >= ? with args [1990].
			String whereClause = attribute + " " + operator + " ?" ;
			String[] whereArgs = new String[]{value};			
			params.setWhereClause(whereClause);
			params.setWhereArgs(whereArgs);
			
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create select params for model of type '" + modelType.getName() + "'", e);
		}	
	}

	public static synchronized ModelSelectParams createModelSelectInOrNotInParams(boolean in, ModelDescription modelDescription, Class<?> modelType, String attribute, String[] values) throws CreationFailedException{
		try{
			ModelSelectParams params = new ModelSelectParams();
			
			ModelClassDescription cd = modelDescription.getClassDescription(modelType);
			params.setTable(cd.getTableName());
					
			StringBuffer whereClause = new StringBuffer();
			whereClause.append(attribute);
			if(in == false){
				whereClause.append(" NOT ");
			}
			whereClause.append(" IN (");
			boolean first = true;
			// One placeholder per value, comma separated: three values give attr IN (?,?,?), and
			// with in false the clause becomes attr  NOT  IN (?,?,?).
			for(int i = 0; i<values.length; i++){
				if(!first){
					whereClause.append(",");
				}
				whereClause.append("?");
				first = false;
			}
			whereClause.append(")");
			
			params.setWhereClause(whereClause.toString());
			// The array becomes the where arguments in placeholder order.
			params.setWhereArgs(values);
			
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create select params for model of type '" + modelType.getName() + "'", e);
		}	
	}	
	
	public static synchronized ModelSelectParams createModelSelectParams(ModelDescription modelDescription, Class<?> modelType, String whereClause, String[] whereArgs) throws CreationFailedException{
		try{
			ModelSelectParams params = new ModelSelectParams();
			
			ModelClassDescription cd = modelDescription.getClassDescription(modelType);
			params.setTable(cd.getTableName());
					
			// Clause and arguments pass through unchanged, so the placeholders in the clause must
			// match whereArgs in count and order.
			params.setWhereClause(whereClause);
			params.setWhereArgs(whereArgs);
			
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create select params for model of type '" + modelType.getName() + "'", e);
		}	
	}
	
	public static synchronized ModelSelectParams createModelSelectParams(ModelDescription modelDescription, Class<?> modelType) throws CreationFailedException{
		try{			
			ModelSelectParams params = new ModelSelectParams();			
			ModelClassDescription cd = modelDescription.getClassDescription(modelType);
			// No where clause is set here.
			params.setTable(cd.getTableName());			
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create select params for model of type '" + modelType.getName() + "'", e);
		}	
	}
	
	public static synchronized ModelInsertParams createModelInsertParams(ModelDescription modelDescription, Object o) throws CreationFailedException{
		try{
			ModelInsertParams params = new ModelInsertParams();
					
			// The description is looked up by the runtime class of o.
			ModelClassDescription cd = modelDescription.getClassDescription(o.getClass());
			params.setTable(cd.getTableName());
					
			// Every described column is written, and null getter results become putNull entries.
			params.setValues(createContentValues(cd, o));
					
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create insert params for model of type '" + o.getClass().getName() + "'", e);
		}	
	}
	
	public static synchronized ModelUpdateParams createModelUpdateParams(ModelDescription modelDescription, Object o) throws CreationFailedException{
		try{
			ModelUpdateParams params = new ModelUpdateParams();
						
			ModelClassDescription cd = modelDescription.getClassDescription(o.getClass());
			params.setTable(cd.getTableName());						
			params.setValues(createContentValues(cd, o));										
			// The values also carry the id column as the getter returns it, and the where clause
			// targets the row that has that id.
			applyIdWhereClauseArgs(params, o);						
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create update params for model of type '" + o.getClass().getName() + "'", e);
		}	
	}
	
	public static synchronized ModelDeleteParams createModelDeleteParams(ModelDescription modelDescription, Object o) throws CreationFailedException{
		try{
			ModelDeleteParams params = new ModelDeleteParams();						
			ModelClassDescription cd = modelDescription.getClassDescription(o.getClass());
			params.setTable(cd.getTableName());						
			// Only the id is read from o; its other fields don't affect which row is deleted.
			applyIdWhereClauseArgs(params, o);						
			return params;
		} catch (Exception e){
			throw new CreationFailedException("could not create delete params for model of type '" + o.getClass().getName() + "'", e);
		}	
	}
	
	/**
	 * Liest die Eigenschaften eines Cursor-Eintrags aus in eine bestimmte Klasse.
	 * 
	 * @param cursor Cursor
	 * @param modelDescription Gesamte Model-Beschreibung
	 * @param modelType Klasse, auf die der Cursor gemappt werden soll
	 * @return Mit Daten aus DB gefuelltes Objekt
	 * @throws MappingException
	 */
	public static synchronized <T> T mapToObject(Cursor cursor, ModelDescription modelDescription, Class<T> modelType) throws MappingException{
		try{
			ModelClassDescription mcd = modelDescription.getClassDescription(modelType);
			// A MappingException from the inner call is caught here and wrapped once more.
			return mapToObject(cursor, mcd, modelType);
		} catch (Exception e){
			throw new MappingException("could not map from cursor to object of type '" + modelType.getName() + "'", e);
		}
	}
	
	/**
	 * Liest die Eigenschaften eines Cursor-Eintrags aus in eine bestimmte Klasse.
	 * 
	 * @param cursor Cursor
	 * @param mcd Model-Beschreibung der einzelnen Klasse
	 * @param modelType Klasse, auf die der Cursor gemappt werden soll
	 * @return Mit Daten aus DB gefuelltes Objekt
	 * @throws MappingException
	 */
	public static synchronized <T> T mapToObject(Cursor cursor, ModelClassDescription mcd, Class<T> modelType) throws MappingException{
		// Read once, so every field of this row follows the same null policy. When it is false,
		// boxed and Boolean fields are read through the cursor getters even for NULL columns.
		boolean handleNull = WiDatabaseManager.HANDLE_NULLABLE_DATATYPES;
		try{		
			List<ModelFieldDescription> mfds = mcd.getFieldDescriptions();
			// newInstance needs a no-argument constructor that is accessible here. Fields without
			// a cursor column keep whatever that constructor set.
			T o = modelType.newInstance();
			
			for(ModelFieldDescription mfd : mfds){
				String columnName = mfd.getColumnName();
				int columnIdx = cursor.getColumnIndex(columnName);
				
				//If the column doesn't exist then attribute isn't filled with value. The attribute is just ignored and not modified.
				if(columnIdx != -1){
					Class<?> ft = mfd.getFieldType();
					Object val = null;
					if(isTextType(ft)){
						val = cursor.getString(columnIdx);						
					} else if(ft == int.class){
						val = cursor.getInt(columnIdx);
					} else if(ft == Integer.class){
						if(!handleNull || !cursor.isNull(columnIdx)){
							val = cursor.getInt(columnIdx);
						}
					} else if(isPrimitiveFullNumberType(ft)){
						// Other whole numbers are read as long and narrowed by toFullNumberType to
						// the field's type.
						val = toFullNumberType(ft, cursor.getLong(columnIdx));
					} else if(isObjectFullNumberType(ft)){
						if(!handleNull || !cursor.isNull(columnIdx)){
							val = toFullNumberType(ft, cursor.getLong(columnIdx));
						}
					} else if(isPrimitiveDecimalType(ft)){
						// Decimals are read as double, and float fields receive the narrowed
						// value.
						val = toDecimalType(ft, cursor.getDouble(columnIdx));
					} else if(isObjectDecimalType(ft)){
						if(!handleNull || !cursor.isNull(columnIdx)){
							val = toDecimalType(ft, cursor.getDouble(columnIdx));
						}
					} else if(isBooleanType(ft)){
						// A NULL column stays null for Boolean when null handling is on.
						if(ft == boolean.class || !handleNull || !cursor.isNull(columnIdx)){
							int intval = cursor.getInt(columnIdx);
							// Only 1 maps to true, so a stored 0 or 2 both give false.
							val = intval == 1;
						}
					} else if(isBlobType(ft)){
						val = cursor.getBlob(columnIdx);
					}
					// The setter is invoked even when val is null, e.g. for a NULL column with
					// null handling on, so the field is set to null explicitly.
					mfd.getSetter().invoke(o, val);
				}
			}			
			return o;
		} catch (Exception e){
			throw new MappingException("could not map from cursor to object of type '" + modelType.getName() + "'", e);
		}
	}

	public static synchronized <T extends String> ModelIndexParam createModelIndexParam(Class modelClass, T... columns) {
		ModelIndexParam mip = new ModelIndexParam();
		mip.setModelClass(modelClass);
		// The columns are copied into a new ArrayList, so the stored list can be resized and is
		// not backed by the varargs array.
		mip.setAttribute(new ArrayList<>(Arrays.asList(columns)));
		return mip;
	}


	public static synchronized ContentValues createContentValues(Map<String, Object> keyValuePairs){
		ContentValues values = new ContentValues();
		// Each entry goes through putAccordingToType, so null values become putNull and values of
		// unmatched types are left out.
		for(String key : keyValuePairs.keySet()){
			Object value = keyValuePairs.get(key);
			putAccordingToType(values, key, value);
		}
		return values;
	}
	
	private static synchronized ContentValues createContentValues(ModelClassDescription cd, Object o) throws Exception{
		ContentValues values = new ContentValues();
		for(ModelFieldDescription fd : cd.getFieldDescriptions()){
			String key = fd.getColumnName();
			// A null Object[] passed to invoke means no arguments, which fits the zero-argument
			// getter.
			Object value = fd.getGetter().invoke(o, (Object[])null);
			putAccordingToType(values, key, value);
		}
		return values;
	}
	
	private static synchronized void applyIdWhereClauseArgs(HasWhereClauseArgs params, Object o) throws Exception{
		// The id column and its getter come from one shared description, so every model is
		// addressed through the same id field.
		ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
		Object id;
		// A whole-number argument is itself the id, as from the objectId overload; any other
		// object is asked for its id through the getter, e.g. a Book whose id is 7 gives where
		// args [7].
		if(isFullNumberType(o.getClass())){
			id = o;
		} else {
			id = idFieldDesc.getGetter().invoke(o);
		}		
		String whereClause = idFieldDesc.getColumnName() + " = ?";
		// id.toString() throws on a null id, and every caller of this method wraps that in
		// CreationFailedException.
		String[] whereArgs = new String[]{id.toString()};
		params.setWhereClause(whereClause);
		params.setWhereArgs(whereArgs);
	}
	
	private static synchronized void putAccordingToType(ContentValues values, String key, Object value){
		// null becomes an explicit SQL NULL entry rather than a missing key.
		if(value == null){
			values.putNull(key);
		} else {
			// value is an Object, so its runtime class is always a boxed type and never a
			// primitive.
			Class<?> type = value.getClass();
			if(isTextType(type)){
				values.put(key, (String) value);
			} else if(isIntegerType(type)){
				values.put(key, ((Number)value).intValue());
			} else if(isFullNumberType(type)){
				values.put(key, ((Number)value).longValue());
			} else if(isDecimalType(type)){
				values.put(key, ((Number)value).doubleValue());
			} else if(isBooleanType(type)){
				boolean bool = (Boolean) value;
				if(bool){
					// Stored as 1 or 0, which fits the reading side, where only 1 is true.
					values.put(key, 1);
				} else {
					values.put(key, 0);
				}				
			} else if(isBlobType(type)){
				// A value that matches none of these tests is left out of values without an error.
				values.put(key, (byte[]) value);				
			}
		}
	}
	
	private static synchronized boolean isTextType(Class<?> c){
		// Any CharSequence counts as text, not only String.
		return CharSequence.class.isAssignableFrom(c);
	}
	
	private static synchronized boolean isFullNumberType(Class<?> c){
		return isPrimitiveFullNumberType(c) || isObjectFullNumberType(c);
	}
	
	private static synchronized boolean isPrimitiveFullNumberType(Class<?> c){
		return c == int.class || c == long.class || c == short.class || c == byte.class;
	}
	
	private static synchronized boolean isObjectFullNumberType(Class<?> c){
		return c == Integer.class || c == Long.class || c == Short.class || c == Byte.class || c == BigInteger.class || c == AtomicInteger.class || c == AtomicLong.class;
	}
	
	private static synchronized boolean isIntegerType(Class<?> c){
		return c == int.class || c == Integer.class;
	}
	
	private static synchronized boolean isDecimalType(Class<?> c){
		return isPrimitiveDecimalType(c) || isObjectDecimalType(c);
	}
	
	private static synchronized boolean isPrimitiveDecimalType(Class<?> c){
		return c == float.class || c == double.class;		
	}
	
	private static synchronized boolean isObjectDecimalType(Class<?> c){
		return c == Float.class || c == Double.class || c == BigDecimal.class;
	}
	
	private static synchronized boolean isBooleanType(Class<?> c){
		return c == boolean.class || c == Boolean.class;
	}
	
	private static synchronized boolean isBlobType(Class<?> c){
		return c.isAssignableFrom(byte[].class);
	}

	private static synchronized Object toFullNumberType(Class<?> c, long l){
		// Narrowing keeps only the low bits, e.g. 300 read for a byte field gives 44 and 70000 for
		// a short gives 4464. long and Long fall through to the last return.
		if(c == int.class || c == Integer.class) return (int) l;
		if(c == short.class || c == Short.class) return (short) l;
		if(c == byte.class || c == Byte.class) return (byte) l;
		if(c == BigInteger.class) return BigInteger.valueOf(l);
		if(c == AtomicInteger.class) return new AtomicInteger((int) l);
		if(c == AtomicLong.class) return new AtomicLong(l);
		return l;
	}

	private static synchronized Object toDecimalType(Class<?> c, double d){
		if(c == float.class || c == Float.class) return (float) d;
		// BigDecimal.valueOf goes through the double's canonical string form, so 0.1 becomes 0.1
		// rather than the exact binary value. double and Double fall through to the last return.
		if(c == BigDecimal.class) return BigDecimal.valueOf(d);
		return d;
	}

	/**
	 * Returns null for a null object or when the id getter fails, e.g. on an object of a class
	 * that lacks that getter; the failure is logged, not thrown.
	 */
	public static synchronized Object tryToGetId(Object o) {
		Object id = null;
		if (o != null) {
			ModelFieldDescription idFieldDesc = ModelDescriptionConstants.getIdFieldDescription();
			try {
				id = idFieldDesc.getGetter().invoke(o);
			} catch (Exception e) {
				WiLog.e(LOGTAG, "", e);
			}
		}
		return id;
	}
}
