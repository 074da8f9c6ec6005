/*
 * Gson deserializer that rebuilds an ErrorSet from a JSON object. It reads type and status first,
 * then maps the failed objects found under a key derived from the type string, and then collects
 * any reference errors. addToErrorSet turns each failed object into a Syncable through JsonMapper
 * and rethrows mapping failures as JsonParseException, so Gson's caller gets a single exception
 * type.
 */
package com.tormetra.android.synclog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.common.util.StringUtils;
import com.tormetra.android.json.JsonMapper;
import com.tormetra.android.json.JsonMappingException;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.util.ReferenceError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ErrorSetDeserializer implements JsonDeserializer<ErrorSet>
{


	@Override
	public ErrorSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		Gson gson = new Gson();

		JsonObject jsonObject = json.getAsJsonObject();

		ErrorSet errorSet = new ErrorSet();
		errorSet.setType(jsonObject.get("type").getAsString());
		errorSet.setStatus(jsonObject.get("status").getAsString());

		// The key for the failed objects is the type's class name without its package, with the
		// first letter lowered.
		String attrName = StringUtils.firstLetterToLowerCase(ReflectionUtils.getClassNameWithoutPackage(errorSet.getType()));
		JsonElement faildObjectJsonElement = jsonObject.get(attrName);
		// The entry may be an array of objects or a single object; a missing key or any other
		// shape leaves the set without failed objects.
		if(faildObjectJsonElement != null && faildObjectJsonElement.isJsonArray()) {
			JsonArray failedObjectArray = faildObjectJsonElement.getAsJsonArray();
			for (JsonElement elem : failedObjectArray) {
				JsonObject obi = elem.getAsJsonObject();
				addToErrorSet(errorSet, obi);
			}
		} else if(faildObjectJsonElement != null && faildObjectJsonElement.isJsonObject()) {
			JsonObject faildObjectJson = faildObjectJsonElement.getAsJsonObject();
			addToErrorSet(errorSet, faildObjectJson);
		}

		JsonObject referenceError = jsonObject.getAsJsonObject("referenceError");
		if (null != referenceError)
		{
			List<ReferenceError> referenceErrors = new ArrayList<>();

			JsonElement elem = referenceError.get("referenceErrorList");

			WiLog.d(ErrorSetDeserializer.class.getCanonicalName(), elem.toString());

			// referenceErrorList can also be an array or a single object, and both become a list;
			// any other shape gives an empty list.
			if (elem.isJsonArray()) {
				Type listType = new TypeToken<List<ReferenceError>>(){}.getType();
				referenceErrors = gson.fromJson(elem, listType);
				WiLog.d(ErrorSetDeserializer.class.getCanonicalName(), referenceErrors.size() + " Array");
			}
			else if (elem.isJsonObject())
			{
				ReferenceError error = gson.fromJson(elem, ReferenceError.class);
				referenceErrors.add(error);
				WiLog.d(ErrorSetDeserializer.class.getCanonicalName(), referenceErrors.size() + " Object");
			}

			errorSet.setReferenceErrorList(referenceErrors);
		}

		return errorSet;

	}


	private void addToErrorSet(ErrorSet errorSet, JsonObject faildObjectJson){
		Syncable obi = null;
		try {
			// The ErrorSet's type string is the mapping target, so setType must run before this
			// call.
			obi = (Syncable) JsonMapper.toObject(faildObjectJson.toString(), errorSet.getType());
		} catch (JsonMappingException e) {
			e.printStackTrace();
			throw new JsonParseException("JsonMappingException");
		}
		// A null mapping result is skipped rather than added.
		if(obi != null){
			errorSet.add(obi);
		}
	}

}
