/*
 * AsyncTask that fetches licence JSON for one customer and licence number. The background thread
 * waits a second, sends a GET with a Basic Authorization header to the connect URL plus
 * /customer/licenceNumber, then polls once a second until an HTTP callback sets done. onSuccess
 * hands the JSON object to the Listener; onError maps a Volley NoConnectionError to
 * ERROR_NO_CONNECTION and anything else to ERROR_INVALID_LICENCE. An optional non-cancelable
 * spinner stays up for the whole run and is dismissed in onPostExecute.
 */
package com.tormetra.android.licence;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.NoConnectionError;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.log.WiLog;

import java.util.HashMap;

import org.json.JSONObject;

public class LicenceRequestTask extends AsyncTask<Void, Integer, Void> implements HttpResponseListener {

	private final static String LOGTAG = LicenceRequestTask.class.getName();

	public final static int ERROR_NO_CONNECTION = 1;
	public final static int ERROR_INVALID_LICENCE = 2;

	private Context context;
	private HttpCommunication httpCommunication;
	private String customer;
	private LicenceConnect connect;
	private String licenceNumber;
	private Listener listener;
	private ProgressDialog progressDialog;
	private boolean showProgressDialog;

	/**
	 * Set by either HTTP callback or after an interrupt; the background loop ends only once it is
	 * true.
	 */
	private boolean done;

	/**
	 * Shows the progress dialog unless the other constructor is given false.
	 */
	public LicenceRequestTask(Context context, HttpCommunication httpCommunication, LicenceConnect connect, String customer, String licenceNumber, Listener listener){
		this.context = context;
		this.httpCommunication = httpCommunication;
		this.customer = customer;
		this.connect = connect;
		this.licenceNumber = licenceNumber;
		this.listener = listener;
		this.showProgressDialog = true;
	}

	public LicenceRequestTask(Context context, HttpCommunication httpCommunication, LicenceConnect connect, String customer, String licenceNumber, Listener listener, boolean showProgressDialog){
		this.context = context;
		this.httpCommunication = httpCommunication;
		this.customer = customer;
		this.connect = connect;
		this.licenceNumber = licenceNumber;
		this.listener = listener;
		this.showProgressDialog = showProgressDialog;
	}

	@Override
	protected void onPreExecute() {

		if(showProgressDialog){
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(context.getString(R.string.licence_check_progress_title));
			progressDialog.setMessage(context.getString(R.string.licence_check_progress_message));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

	}

	@Override
	protected Void doInBackground(Void... params) {

		// wait needs this object's monitor. Nothing here calls notify, so each timed wait acts as
		// a one-second sleep and the loop sees done up to about a second late.
		synchronized (this){

			try{
				wait(1000);
				String url = connect.getUrl() + "/" + customer + "/" + licenceNumber;
				httpCommunication.getJson(url, getHttpHeaders(), this);
				while(!done){
					wait(1000);
				}
			}
			catch(InterruptedException e){
				e.printStackTrace();
				done = true;
				listener.onError(ERROR_NO_CONNECTION);
			}

		}

		return null;

	}

	@Override
	public void onSuccess(Object resultObject) {
		WiLog.d(LOGTAG, "GET-LICENCSE-SUCCESS: " + resultObject.toString());
		done = true;
		listener.onSuccess((JSONObject) resultObject);
	}

	@Override
	public void onError(Object errorObject) {
		WiLog.e(LOGTAG, "GET-LICENCSE-ERROR: " + errorObject.toString());
		done = true;
		if(errorObject instanceof NoConnectionError){
			listener.onError(ERROR_NO_CONNECTION);
		}
		else{
			listener.onError(ERROR_INVALID_LICENCE);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(showProgressDialog){
			progressDialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if(showProgressDialog){
			try{
				progressDialog.dismiss();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private HashMap<String, String> getHttpHeaders(){
		HashMap<String, String> headers = new HashMap<String, String>();
		String basicauth = connect.getAuth();
		// The value from connect.getAuth() is sent as given after the "Basic " prefix; no encoding
		// is done here.
		headers.put("Authorization", "Basic " + basicauth);
		return headers;
	}

	public interface Listener {
		public void onSuccess(JSONObject jsonLicence);
		public void onError(int error);
	}

}
