/*
 * Replaces a label field on objects with a translated label read from ResourceLangitem rows. Each
 * public localizeLabel builds a map from item id to label for one attribute, the
 * LangResourceDefinition id, and one language. That language is either the active locale from
 * LocaleUtils or an explicit language id. The private overload applies the map through reflection,
 * using the id and label field names the definition supplies. Objects are changed in place and the
 * same object or list is returned; an object whose id has no entry keeps its label.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.ResourceLangitem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WibaseLocalizer {
	
	private static final String LOGTAG = WibaseLocalizer.class.getName();

	/**
	 * Returns the object untouched when there is no active locale or the object is null.
	 */
	public <T extends Identifiable> T localizeLabel(WiSQLiteOpenHelper sqlHelper, T object, LangResourceDefinition resDef) {
		Context context = sqlHelper.getContext();
		String locale = getLocale(context);
		if (locale != null && object != null) {
			Map<Long, String> resMap = getResourceByAttribute(sqlHelper, resDef);
			if (resMap != null) {
				return localizeLabel(object, resDef, resMap);
			}
		}
		return object;
	}
	
	/**
	 * Skips the locale lookup and builds the map directly for languageId.
	 */
	public <T extends Identifiable> T localizeLabel(WiSQLiteOpenHelper sqlHelper, T object, LangResourceDefinition resDef, long languageId) {
		if(object != null) {
			Map<Long, String> resMap = getResourceByAttribute(sqlHelper, resDef, languageId);
			return localizeLabel(object, resDef, resMap);
		}
		return object;
	}

	/**
	 * The map is built once and reused for every element of the list; a null locale or an empty
	 * list leaves everything unchanged.
	 */
	public <T extends Identifiable> List<T> localizeLabel(WiSQLiteOpenHelper sqlHelper, List<T> objectList, LangResourceDefinition resDef) {
		Context context = sqlHelper.getContext();
		String locale = getLocale(context);
		if (locale != null && objectList != null && !objectList.isEmpty()) {
			WiLog.d(LOGTAG, "TRIYNG LOCALIZE items " + objectList.size());
			Map<Long, String> resMap = getResourceByAttribute(sqlHelper, resDef);
			for (T s : objectList) {
				localizeLabel(s, resDef, resMap);
			}
		} else {
			WiLog.d(LOGTAG, "NO ITEMS TO LOCALIZE FOUND -> LOCALE:" + locale);
		}
		return objectList;
	}
	
	public <T extends Identifiable> List<T> localizeLabel(WiSQLiteOpenHelper sqlHelper, List<T> objectList, LangResourceDefinition resDef, long languageId) {
		if (objectList != null && !objectList.isEmpty()) {
			Map<Long, String> resMap = getResourceByAttribute(sqlHelper, resDef, languageId);
			for (T s : objectList) {
				localizeLabel(s, resDef, resMap);
			}
		}
		return objectList;
	}

	private <T extends Identifiable> T localizeLabel(T object, LangResourceDefinition resDef, Map<Long, String> resourceAttibuteMap) {
		if (resDef != null) {
			// The id field is read by name and unboxed, so a null result from tryToGetValue throws
			// NullPointerException here.
			long oId = (Long) ReflectionUtils.tryToGetValue(object, resDef.getObjectIdFieldname());
			if (resourceAttibuteMap.containsKey(oId)) {
				ReflectionUtils.tryToSetValue(object, resDef.getObjectLabelFieldname(), String.class, resourceAttibuteMap.get(oId));
			}
		}
		return object;
	}
	
	private Map<Long, String> getResourceByAttribute(WiSQLiteOpenHelper sqlHelper, LangResourceDefinition def) {
		
		// maps item id to label for the active locale and the given attribute
		
		Map<Long, String> resMap = new HashMap<Long, String>();
		
		String locale = getLocale(sqlHelper.getContext());
		// A locale missing from Constants.LOCALE.ID yields an empty map, so no label changes.
		if (locale != null && def != null && com.tormetra.android.common.Constants.LOCALE.ID.containsKey(locale)) {
			
			String whereclause = "language_id = ? AND attribute_id  = ?";
			String[] params = new String[2];
			long localeId = com.tormetra.android.common.Constants.LOCALE.ID.get(locale);
			params[0] = "" + localeId;
			params[1] = "" + def.getId();
			List<ResourceLangitem> resList = sqlHelper.select(ResourceLangitem.class, whereclause, params);
			if (resList != null && !resList.isEmpty()) {
				for (ResourceLangitem r : resList) {
					// If several rows share an item id, the later row in the result overwrites the
					// earlier one.
					resMap.put(r.getItem(), r.getLabel());
				}
			}
		}
		return resMap;
	}

	/**
	 * Runs the same query as the locale overload but without a locale check. def must not be null
	 * here, since its id is read unconditionally.
	 */
	private Map<Long, String> getResourceByAttribute(WiSQLiteOpenHelper sqlHelper, LangResourceDefinition def, long languageId) {

		// maps item id to label for the given language and attribute

		Map<Long, String> resMap = new HashMap<Long, String>();

		String whereclause = "language_id = ? AND attribute_id  = ?";
		String[] params = new String[] {"" + languageId, "" + def.getId()};
		List<ResourceLangitem> resList = sqlHelper.select(ResourceLangitem.class, whereclause, params);
		if (resList != null && !resList.isEmpty()) {
			for (ResourceLangitem r : resList) {
				resMap.put(r.getItem(), r.getLabel());
			}
		}

		return resMap;
	}

	private String getLocale(Context context) {
		return LocaleUtils.getActiveLocale(context);
	}
}
