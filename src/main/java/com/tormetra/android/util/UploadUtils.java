/*
 * Zips one local file and uploads it as a multipart request through Retrofit while a blocking
 * progress dialog is shown. pushToServer starts a PushFileToServer AsyncTask. onPreExecute shows
 * the dialog if the Context still exists. doInBackground builds the HTTP client, writes the zip
 * into the app's external downloads directory and enqueues the upload, then waits on a latch until
 * Retrofit reports success or failure. onPostExecute dismisses the dialog afterwards. The caller's
 * Callback gets the outcome together with the zip file.
 */
package com.tormetra.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tormetra.android.http.RetrofitMultipartRequestInterface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadUtils {

    /**
     * AsyncTask.execute runs onPreExecute on the calling thread before returning, so errors in
     * construction or in showing the dialog reach listener.onError here, while upload failures
     * arrive later through the Callback.
     */
    public static void pushToServer(Context context, String baseUrl, String filepath, String serverFileName, String auth, Callback listener) {
        try {
            new PushFileToServer(context, baseUrl, filepath, serverFileName, auth, listener).execute();
        } catch (Exception ex) {
            listener.onError(ex);
        }
    }

    /**
     * onSuccess receives the Retrofit Response and the zip file that was sent, and onError
     * receives the Throwable from Retrofit or the Exception caught in pushToServer.
     */
    public interface Callback {
        public void onSuccess(Object  response, File file);

        public void onError(Object response);
    }

    private static class PushFileToServer extends AsyncTask<Void, Void, Void> {

        private String filepath;
        private String serverFileName;
        private String auth;
        /**
         * Held weakly so a pending upload does not keep the Activity or other Context reachable.
         */
        private WeakReference<Context> contextRef;
        /**
         * Stays null when the Context was already gone in onPreExecute, which is why onPostExecute
         * checks it.
         */
        ProgressDialog progressDialog;
        private Callback callback;
        private String baseUrl;

        public PushFileToServer(Context context, String baseUrl, String filepath, String serverFileName, String auth, Callback callback) {
            this.contextRef = new WeakReference<>(context);
            this.callback = callback;
            this.auth = auth;
            this.filepath = filepath;
            this.serverFileName = serverFileName;
            this.baseUrl = baseUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = contextRef.get();
            if(context != null) {
                // Zeige ProgressDialog während der Datenübermittlung
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("Sende Daten");
                progressDialog.setMessage("Bitte warten. Daten werden gesendet...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A lenient Gson tolerates malformed JSON when the converter parses responses.
            Gson gson = new GsonBuilder().setLenient().create();

            HttpLoggingInterceptor loggin = new HttpLoggingInterceptor();
            loggin.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(loggin);
            OkHttpClient client1 = clientBuilder.build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            RetrofitMultipartRequestInterface request = retrofit.create(RetrofitMultipartRequestInterface.class);

            // The archive is named after serverFileName plus ".zip" and placed in the app-specific
            // external downloads directory, so a later upload with the same name reuses the same
            // path.
            File zipFile = new File(contextRef.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ "/"+ serverFileName + ".zip");
            ZipUtils.zip(new String[]{filepath}, zipFile.getPath());

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), zipFile);

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", serverFileName, requestFile);

            // finally, execute the request
            Call<ResponseBody> call = request.pushLogfile(auth,body);
            // The count of one is released by whichever Retrofit callback fires, so doInBackground
            // returns only after the outcome is known, and onPostExecute therefore dismisses the
            // dialog only afterwards.
            final CountDownLatch done = new CountDownLatch(1);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit calls onResponse for every HTTP response, including non-2xx status
                    // codes, so the listener must inspect the Response itself.
                    callback.onSuccess(response, zipFile);
                    done.countDown();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    callback.onError(t);
                    done.countDown();
                }
            });
            // Wait until the upload has finished so the dialog stays visible meanwhile.
            try {
                done.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The task then returns early, so the dialog can
                // close before either callback has fired.
                Thread.currentThread().interrupt();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(progressDialog != null) {
                // Lade-Info beenden, wenn die Übermittlung abgeschlossen ist.
                progressDialog.dismiss();
            }
        }
    }
}
