/*
 * Key-value insert variant that keeps InsertStatement's construction and changes only toString,
 * which shows INSERT OR REPLACE with the model type and the pairs.
 */
package com.tormetra.android.sqlite.stat;

import java.util.Map;

public class InsertOrReplaceStatement extends InsertStatement {

	public InsertOrReplaceStatement(Class<?> modelType, Map<String, Object> keyValuePairs) {
		super(modelType, keyValuePairs);
	}

	@Override
	public String toString(){
		return "INSERT OR REPLACE "+getModelType().getName()+": keyValuePairs="+getKeyValuePairs();
	}

}
