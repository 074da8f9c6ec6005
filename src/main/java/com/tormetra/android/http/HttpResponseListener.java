package com.tormetra.android.http;

/**
 * Receives the outcome of a request made through {@link HttpCommunication}: the parsed answer
 * (JSONObject, JSONArray or String) on success, the VolleyError or exception on failure.
 */
public interface HttpResponseListener {

    void onSuccess(Object response);

    void onError(Object error);
}
