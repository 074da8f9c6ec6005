package com.tormetra.android.http;

import com.android.volley.DefaultRetryPolicy;

/**
 * Timeout and retry settings that {@link HttpCommunication} gives each request; the defaults are
 * Volley's own.
 */
public class HttpCommunicationPolicy {

    private int initialTimeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private int maxNumRetries = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;

    public int getInitialTimeoutMs() {
        return initialTimeoutMs;
    }

    public void setInitialTimeoutMs(int initialTimeoutMs) {
        this.initialTimeoutMs = initialTimeoutMs;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    public void setMaxNumRetries(int maxNumRetries) {
        this.maxNumRetries = maxNumRetries;
    }
}
