/*
 * Passes each success or error callback unchanged to the HttpResponseListener it was built with
 * and adds no behaviour of its own.
 */
package com.tormetra.android.http;

public class HttpResponseListenerWrapper implements HttpResponseListener{

    private HttpResponseListener httpResponseListener;

    public HttpResponseListenerWrapper(HttpResponseListener httpResponseListener) {
        this.httpResponseListener = httpResponseListener;
    }

    @Override
    public void onSuccess(Object response) {
        this.httpResponseListener.onSuccess(response);
    }

    @Override
    public void onError(Object error) {
        this.httpResponseListener.onError(error);
    }
}
