/*
 * Keeps one process-wide Volley request queue behind a lazily created singleton; addToRequestQueue
 * fetches the singleton and then its queue, each created on first use.
 */
package com.tormetra.android.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tormetra.android.log.WiLog;

public final class HttpApp {

    private final static String LOGTAG = HttpApp.class.getName();

    private Context context;

    /**
     * Built with whichever Context reaches getInstance first; later contexts are ignored.
     */
    private static HttpApp INSTANCE;
    private RequestQueue requestQueue;

    public HttpApp(Context context) {
        this.context = context;
    }

    public static synchronized <T> void addToRequestQueue(Context context, Request<T> req) {
        WiLog.d(LOGTAG, "addToRequestQueue");
        HttpApp.getInstance(context).getRequestQueue().add(req);
    }

    public static synchronized HttpApp getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new HttpApp(context);

        return INSTANCE;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context, not from the stored Context itself.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
