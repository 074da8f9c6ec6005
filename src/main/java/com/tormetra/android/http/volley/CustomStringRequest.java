package com.tormetra.android.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.Map;

/**
 * Volley request that sends the given parameters as a form body (on POST) with the given headers
 * and answers with the response text.
 */
public class CustomStringRequest extends StringRequest {

    private final Map<String, String> params;
    private final Map<String, String> headers;

    public CustomStringRequest(int method, String url,
            Response.Listener<? super String> listener, Response.ErrorListener errorListener,
            Map<String, String> params, Map<String, String> headers) {
        super(method, url, listener::onResponse, errorListener);
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
