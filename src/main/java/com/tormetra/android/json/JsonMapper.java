package com.tormetra.android.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Maps objects to JSON text and back with Jackson, by their getters and setters (properties marked
 * with JsonIgnore are left out). Unknown properties in the JSON are skipped.
 */
public final class JsonMapper {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJsonString(Object object) throws JsonMappingException {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw new JsonMappingException("cannot write " + (object != null ? object.getClass().getName() : null) + " as JSON", e);
        }
    }

    public static <T> T toObject(String json, Class<T> type) throws JsonMappingException {
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw new JsonMappingException("cannot read JSON as " + type.getName(), e);
        }
    }

    /**
     * Reads JSON into a new object of the class with this fully qualified name.
     */
    public static Object toObject(String json, String className) throws JsonMappingException {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new JsonMappingException("unknown class " + className, e);
        }
        return toObject(json, type);
    }
}
