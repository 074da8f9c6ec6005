package com.tormetra.android.json;

/**
 * Thrown when an object cannot be written as JSON or JSON cannot be read into an object.
 */
public class JsonMappingException extends Exception {

    public JsonMappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
