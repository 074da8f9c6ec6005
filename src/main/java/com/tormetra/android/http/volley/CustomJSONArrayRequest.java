/*
 * Gives a Volley JSON array request its own header and parameter maps, which Volley reads back
 * through getHeaders and getParams when it sends the request.
 */
package com.tormetra.android.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;

/**
 * Volley request that sends a JSON array body with the given headers and parameters and answers
 * with a JSONArray.
 */
public class CustomJSONArrayRequest extends JsonArrayRequest {

    private final Map<String, String> params;
    private final Map<String, String> headers;

    public CustomJSONArrayRequest(int method, String url, JSONArray requestBody,
            Response.Listener<? super JSONArray> listener, Response.ErrorListener errorListener,
            Map<String, String> params, Map<String, String> headers) {
        // The method reference adapts a listener of any JSONArray supertype to the exact Listener
        // type that the superclass constructor takes.
        super(method, url, requestBody, listener::onResponse, errorListener);
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map becomes an empty one, so Volley always gets a map.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
