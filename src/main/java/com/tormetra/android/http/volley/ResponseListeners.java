package com.tormetra.android.http.volley;

import com.android.volley.Response;

/**
 * The pair of Volley listeners, for the answer and for the error, that one request reports to.
 */
public class ResponseListeners {

    private final Response.Listener<Object> listener;
    private final Response.ErrorListener errorListener;

    public ResponseListeners(Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Response.Listener<Object> getListener() {
        return listener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }
}
