/*
 * Sends GET and POST requests through the shared Volley queue and reports the outcome to an
 * HttpResponseListener. Every public get, getJson, post and postJson overload fills in defaults
 * and funnels into request. request picks a string, JSON object or JSON array request from the
 * response media type and the body's class. In asynchronous mode, the default because synchronous
 * starts false, the listener is called later through wrapped Volley listeners. In synchronous mode
 * request blocks on a RequestFuture and calls the listener on the caller's thread, with timeouts
 * and retry count taken from the HttpCommunicationPolicy.
 */
package com.tormetra.android.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.tormetra.android.http.volley.CustomJSONArrayRequest;
import com.tormetra.android.http.volley.CustomJsonObjectRequest;
import com.tormetra.android.http.volley.CustomStringRequest;
import com.tormetra.android.http.volley.ResponseListeners;
import com.tormetra.android.log.WiLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpCommunication {

	private static final String LOGTAG = HttpCommunication.class.getName();

	private Context context;
	/**
	 * Read on each request call, so changing it affects only requests sent afterwards.
	 */
	private boolean synchronous;
	private HttpCommunicationPolicy policy;
	
	public HttpCommunication(Context context) {
		this.context = context;
		this.policy = new HttpCommunicationPolicy();
	}

	public HttpCommunication(Context context, HttpCommunicationPolicy policy) {
		this.context = context;
		this.policy = policy;
	}

	public boolean isSynchronous() {
		return this.synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}
	
	public void get(String url, HttpResponseListener responseListener) {
		get(url, null, null, responseListener);
	}

	public void get(String url, Map<String, String> headers, HttpResponseListener responseListener) {
		get(url, null, headers, responseListener);
	}

	/**
	 * With the json type and no body, request builds a JSON object request with a null body,
	 * because null is not a JSONArray.
	 */
	public void getJson(String url, HttpResponseListener responseListener) {
		get(url, "json", null, responseListener);
	}

	public void getJson(String url, Map<String, String> headers, HttpResponseListener responseListener) {
		get(url, "json", headers, responseListener);
	}

	private void get(String url, String responseMediaType, Map<String, String> headers, HttpResponseListener responseListener) {
		request(Request.Method.GET, url, responseMediaType, null, null, headers, responseListener);
	}

	public void post(String url, HttpResponseListener responseListener) {
		post(url, null, null, null, null, responseListener);
	}

	/**
	 * In this overload headers come after the listener, unlike the four-argument overload below,
	 * which takes postParams and headers before the listener.
	 */
	public void post(String url, HttpResponseListener responseListener, Map<String, String> headers) {
		post(url, null, null, null, headers, responseListener);
	}

	public void post(String url, Map<String, String> postParams, HttpResponseListener responseListener) {
		post(url, null, postParams, null, null, responseListener);
	}

	public void post(String url, Map<String, String> postParams, Map<String, String> headers, HttpResponseListener responseListener) {
		post(url, null, postParams, null, headers, responseListener);
	}

	public void postJson(final String url, final JSONObject requestObject, final HttpResponseListener responseListener, Map<String, String> headers) {
		post(url, "json", null, requestObject, headers, responseListener);
	}

	public void postJson(final String url, final JSONObject requestObject, final HttpResponseListener responseListener) {
		post(url, "json", null, requestObject, null, responseListener);
	}

	public void postJson(final String url, final Map<String, String> postParams, final JSONObject requestObject, final HttpResponseListener responseListener) {
		post(url, "json", postParams, requestObject, null, responseListener);
	}

	public void postJson(final String url, final JSONArray requestObject, final HttpResponseListener responseListener, Map<String, String> headers) {
		post(url, "json", null, requestObject, headers, responseListener);
	}

	public void postJson(final String url, final JSONArray requestObject, final HttpResponseListener responseListener) {
		post(url, "json", null, requestObject, null, responseListener);
	}

	public void postJson(final String url, final Map<String, String> postParams, final JSONArray requestObject, final HttpResponseListener responseListener) {
		post(url, "json", postParams, requestObject, null, responseListener);
	}

	public void postJson(final String url, final Map<String, String> postParams, final JSONObject requestObject, Map<String, String> headers, final HttpResponseListener responseListener) {
		post(url, "json", postParams, requestObject, headers, responseListener);
	}

	public void postJson(final String url, final Map<String, String> postParams, final JSONArray requestObject, Map<String, String> headers, final HttpResponseListener responseListener) {
		post(url, "json", postParams, requestObject, headers, responseListener);
	}

	private void post(final String url, final String responseMediaType, final Map<String, String> postParams, final Object requestObject, final Map<String, String> headers, final HttpResponseListener responseListener) {
		request(Request.Method.POST, url, responseMediaType, postParams, requestObject, headers, responseListener);
	}

	/**
	 * postOrPutParams, requestObject and headers may be null; a null responseMediaType means plain
	 * text.
	 */
	private void request(final int method, String url, final String responseMediaType, final Map<String, String> postOrPutParams, final Object requestObject, final Map<String, String> headers, final HttpResponseListener responseListener){
		
		if(method == Request.Method.POST){
			WiLog.d(LOGTAG, "POST " + url);
		}
		else
		if(method == Request.Method.GET){
			WiLog.d(LOGTAG, "GET " + url);
		}

		if(requestObject != null) {
			WiLog.d(LOGTAG, "requestObject="+requestObject.toString());
		}

		// Any media type other than json, null included, ends in a CustomStringRequest.
		String responseMediaType2 = responseMediaType;
		if(responseMediaType == null) {
			responseMediaType2 = "text";
		}
		
		Request<?> req = null;
		
		RequestFuture reqFuture = null;
		
		if(synchronous){
			
			// The future serves as both success and error listener, so either outcome completes
			// it.
			reqFuture = RequestFuture.newFuture();
			
			if(responseMediaType2.equals("json")) {
				// The public overloads pass only a JSONObject, a JSONArray or null here; anything
				// but a JSONArray goes through the JSONObject cast, which null passes.
				if(requestObject instanceof JSONArray) {
					req = new CustomJSONArrayRequest(method, url, (JSONArray) requestObject, reqFuture, reqFuture, postOrPutParams, headers);
				} else {
					req = new CustomJsonObjectRequest(method, url, (JSONObject) requestObject, reqFuture, reqFuture, postOrPutParams, headers);
				}
			}
			else {
				req = new CustomStringRequest(method, url, reqFuture, reqFuture, postOrPutParams, headers);
			}

		} else {

			ResponseListeners listeners = createVolleyResponseListeners(responseListener);
			if (responseMediaType2.equals("json")) {
				if (requestObject instanceof JSONArray) {
					req = new CustomJSONArrayRequest(method, url, (JSONArray) requestObject, listeners.getListener(), listeners.getErrorListener(), postOrPutParams, headers);
				} else {
					req = new CustomJsonObjectRequest(method, url, (JSONObject) requestObject, listeners.getListener(), listeners.getErrorListener(), postOrPutParams, headers);
				}
			} else {
				req = new CustomStringRequest(method, url, listeners.getListener(), listeners.getErrorListener(), postOrPutParams, headers);
			}
			
		}

		// These responses are never served from Volley's cache. Retries follow the policy's
		// initial timeout and retry count with Volley's default backoff multiplier.
		req.setShouldCache(false);
		req.setRetryPolicy(new DefaultRetryPolicy(policy.getInitialTimeoutMs(), policy.getMaxNumRetries(), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request is queued before the synchronous wait below, which can only complete once
		// the queue processes it.
		HttpApp.addToRequestQueue(context, req);

		if(synchronous){
			// block until the queued request completes or the timeout expires
			try {
				// The wait covers the timeouts of the initial attempt and every retry. Volley
				// delivers results on the main thread, so calling this on the main thread can
				// only end by timeout.
				Object o = reqFuture.get(totalTimeoutMs(), TimeUnit.MILLISECONDS);
				// If onSuccess itself throws, the catch below reports that exception through
				// onError too.
				responseListener.onSuccess(o);
			} catch (Exception e) {
				// Receives the InterruptedException, the ExecutionException that wraps the Volley
				// error, or the TimeoutException thrown by the wait.
				responseListener.onError(e);
			}
		}

	}

	/**
	 * Sum of the timeouts of the initial attempt and all retries, grown as in DefaultRetryPolicy.
	 */
	private long totalTimeoutMs() {
		// With Volley's default multiplier of 1, each timeout doubles. An initial 2500 ms with 2
		// retries gives 2500 + 5000 + 10000 = 17500 ms. A negative retry count skips the loop and
		// returns 0.
		long total = 0;
		int timeout = policy.getInitialTimeoutMs();
		// Runs maxNumRetries + 1 times: once for the first attempt and once per retry.
		for (int i = 0; i <= policy.getMaxNumRetries(); i++) {
			total += timeout;
			timeout += (int) (timeout * DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		}
		return total;
	}

	private ResponseListeners createVolleyResponseListeners(HttpResponseListener responseListener) {
		// Both Volley callbacks below log the outcome and then forward it to this one wrapper
		// around the caller's listener.
		HttpResponseListenerWrapper httpResponseListenerWrapper = new HttpResponseListenerWrapper(responseListener);
		Response.Listener<Object> listener =
			new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					// Calls toString on the response for the log before handing it on.
					WiLog.d(LOGTAG, response.toString());
					httpResponseListenerWrapper.onSuccess(response);
				}
			};

		Response.ErrorListener errorListener =
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					WiLog.e(LOGTAG, error.toString());
					httpResponseListenerWrapper.onError(error);
				}
			};

		return new ResponseListeners(listener, errorListener);
	}

}
