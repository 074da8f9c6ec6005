/*
 * Base for update checks that fetch JSON over HTTP and leave interpretation to a subclass. check
 * stores the listener and reads the current version code and name, with string resources
 * overriding the values from ContextUtils. It then issues a GET with an optional Basic auth header
 * and passes itself as the response listener. Both onSuccess and onError route the response
 * through toCheckResult with the stored versions and hand its value to the listener, so check must
 * run before any response arrives.
 */
package com.tormetra.android.update.strategy.impl;

import android.content.Context;

import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.core.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpCommunicationPolicy;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.update.strategy.CheckStrategy;
import com.tormetra.android.update.strategy.listener.CheckListener;
import com.tormetra.android.update.strategy.result.CheckResult;

import java.util.HashMap;

public abstract class HttpJsonCheckStrategy implements CheckStrategy, HttpResponseListener {

    private static final String LOGTAG = HttpJsonCheckStrategy.class.getName();

    private String url;
    private String basicAuth;

    private CheckListener listener;

    private int currentVersionCode;
    private String currentVersionName;


    public HttpJsonCheckStrategy(String url, String basicAuth){
        this.url = url;
        this.basicAuth = basicAuth;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void check(Context context, CheckListener listener) {
        this.listener = listener;

        currentVersionCode = readCurrentVersionCode(context);
        currentVersionName = readCurrentVersionName(context);

        WiLog.d(LOGTAG, "check: currentVersionCode = " + currentVersionCode);
        WiLog.d(LOGTAG, "check: currentVersionName = " + currentVersionName);

        HttpCommunication httpCommunication = getHttpCommunication(context);
        httpCommunication.getJson(getUrl(), getHttpHeaders(), this);
    }

    private int readCurrentVersionCode(Context context) {
        //first try to override current version from string resource
        String vcStr = context.getString(R.string.update_check_current_version_code);
        // An empty resource means no override; a non-numeric one such as "12a" is logged and the
        // package version code is used instead.
        if(vcStr != null && !vcStr.isEmpty()){
            try {
                return Integer.parseInt(vcStr);
            } catch (Exception e) {
                WiLog.e(LOGTAG, "readCurrentVersionCode", e);
            }
        }

        //then read version from context
        return ContextUtils.getVersionCode(context);
    }

    private String readCurrentVersionName(Context context) {
        //first try to override current version from string resource
        String vnStr = context.getString(R.string.update_check_current_version_name);
        if(vnStr != null && !vnStr.isEmpty()){
            return vnStr;
        }

        return ContextUtils.getVersionName(context);
    }

    @Override
    public void onSuccess(Object result) {
        WiLog.d(LOGTAG, "SUCCESS: " + result.toString());
        // Whatever toCheckResult returns, including null, goes straight to the listener.
        listener.onCheckDone(toCheckResult(currentVersionCode, currentVersionName, result));
    }

    @Override
    public void onError(Object error) {
        WiLog.e(LOGTAG, "ERROR: " + error.toString());
        // Errors go through toCheckResult too, so implementations must handle a non-JSON error
        // object; SynclogCheckStrategy returns null for it.
        listener.onCheckDone(toCheckResult(currentVersionCode, currentVersionName, error));
    }

    /**
     * Compares by equality only: "1.2" against "1.3" and "1.3" against "1.2" both give true; null
     * or empty on either side gives false.
     */
    protected boolean compareVersionsForUpdate(String currentVersion, String remoteVersion) {

        if(currentVersion != null && !currentVersion.isEmpty() && remoteVersion != null && !remoteVersion.isEmpty()) {

            boolean returnvalue = !currentVersion.equals(remoteVersion);
            return returnvalue;
        }

        return false;
    }

    protected boolean compareVersionsForUpdate(int currentVersion, int remoteVersion){
        return remoteVersion > currentVersion;
    }

    protected HttpCommunication getHttpCommunication(Context context){
        HttpCommunicationPolicy pol = new HttpCommunicationPolicy();
        pol.setInitialTimeoutMs(500);
        pol.setMaxNumRetries(1);
        HttpCommunication httpCommunication = new HttpCommunication(context, pol);
        return httpCommunication;
    }

    private HashMap<String, String> getHttpHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Only null skips the header; an empty string still sends "Basic " with nothing after it.
        if(basicAuth != null){
            headers.put("Authorization", "Basic " + basicAuth);
        }
        return headers;
    }

    /**
     * Receives either a parsed response or an error object, and may return null.
     */
    public abstract CheckResult toCheckResult(long currentVersionCode, String currentVersionName, Object httpResult);

}
