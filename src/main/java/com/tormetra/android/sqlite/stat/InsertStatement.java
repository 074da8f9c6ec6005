/*
 * Insert built from a model class and a column-value map, both stored through setters inherited
 * from UpdateOrInsertStatement; toString shows the type and the pairs.
 */
package com.tormetra.android.sqlite.stat;

import java.util.Map;

public class InsertStatement extends UpdateOrInsertStatement {

	public InsertStatement(Class<?> modelType, Map<String, Object> keyValuePairs){
		setModelType(modelType);
		setKeyValuePairs(keyValuePairs);
	}

	@Override
	public String toString(){
		return "INSERT "+getModelType().getName()+": keyValuePairs="+getKeyValuePairs();
	}

}
