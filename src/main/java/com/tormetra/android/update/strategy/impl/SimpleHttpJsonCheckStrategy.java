/*
 * Turns a JSON object fetched by the HTTP JSON check strategy base class into a CheckResult that
 * describes an available update. The result is filled with version, retrieval URL and priority and
 * marked successful only when compareVersionsForUpdate reports the server's version as an update
 * to the installed version name. If the object is not a JSONObject, a field is missing, or there
 * is no newer version, the result is returned unfilled.
 */
package com.tormetra.android.update.strategy.impl;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.update.strategy.result.CheckResult;

import org.json.JSONObject;

public class SimpleHttpJsonCheckStrategy extends HttpJsonCheckStrategy {

    private static final String LOGTAG = SimpleHttpJsonCheckStrategy.class.getName();

    /**
     * JSON keys read from the update response object.
     */
    private final String jsonVersion = "version";
    private final String jsonRetrieveURL = "retrieveURL";
    private final String jsonPriority = "priority";

    public SimpleHttpJsonCheckStrategy(String baseurl, String auth) {
        super(baseurl, auth);
    }

    @Override
    public CheckResult toCheckResult(long installedVersionCode, String installedVersionName, Object object) {
        CheckResult checkResult = new CheckResult();
        if(object != null && object instanceof JSONObject){
            JSONObject jObject = null;
            try {
                jObject = (JSONObject)object;
                String version = jObject.getString(jsonVersion);
                if(compareVersionsForUpdate(installedVersionName, version)){
                    // All three values are read before any setter runs, so a missing retrieveURL
                    // or priority throws here and leaves the result untouched rather than half
                    // filled.
                    String retrieveURL = jObject.getString(jsonRetrieveURL);
                    Long priority = jObject.getLong(jsonPriority);
                    checkResult.setVersion(version);
                    checkResult.setRetrieveURL(retrieveURL);
                    checkResult.setPriority(priority);
                    checkResult.setSuccess(true);
                }
            }
            catch(Exception e){
                // Parse errors are only logged, so the caller gets a result that was never marked
                // successful.
                WiLog.e(LOGTAG, "toCheckResult", e);
            }
        }
        return checkResult;
    }
}
