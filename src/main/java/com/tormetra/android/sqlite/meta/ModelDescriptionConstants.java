/*
 * Builds once, at class load, a shared description of the id column: field and column "id", type
 * long, SQL type INTEGER. Its getter and setter are taken by reflection from Identifiable.
 */
package com.tormetra.android.sqlite.meta;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.log.WiLog;

import java.lang.reflect.Method;

public final class ModelDescriptionConstants {
	private static final String LOGTAG = ModelClassDescription.class.getName();

	/**
	 * Every caller receives this same mutable object, so a change made through its setters is seen
	 * everywhere.
	 */
	private static ModelFieldDescription ID_FIELD_DESCRIPTION = new ModelFieldDescription(); 
	
	static {
		ID_FIELD_DESCRIPTION.setFieldName("id");
		ID_FIELD_DESCRIPTION.setFieldType(long.class);
		ID_FIELD_DESCRIPTION.setColumnName("id");
		ID_FIELD_DESCRIPTION.setColumnDataType("INTEGER");
		// If the reflection lookup fails, the error is only logged and the description keeps no
		// getter or setter.
		try {
			Method getter = Identifiable.class.getMethod("getId");
			Method setter = Identifiable.class.getMethod("setId", long.class);
			ID_FIELD_DESCRIPTION.setGetter(getter);
			ID_FIELD_DESCRIPTION.setSetter(setter);
		} catch (Exception e) {
			WiLog.e(LOGTAG, "FATAL ERROR", e);
		}
	}
	
	private ModelDescriptionConstants() {
	}
	
	public synchronized static ModelFieldDescription getIdFieldDescription() {
		return ID_FIELD_DESCRIPTION;
	}
}
