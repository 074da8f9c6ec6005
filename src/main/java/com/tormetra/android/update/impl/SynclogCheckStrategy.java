/*
 * Turns a JSON update manifest into a CheckResult for the running app. toCheckResult maps the
 * response with Gson into UpdateFile. getJSONUpdatesByProfileVersion then keeps only entries that
 * match the configured profile version (or the "*" wildcard when none is configured) and the
 * licensed customer. A version-code pass picks the highest code above the current one. Only when
 * no entry qualifies by code does a second pass fall back to entries without a code whose version
 * name differs from the current name, with getPriority mapping each entry's priority into the
 * result.
 */
package com.tormetra.android.update.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.update.strategy.impl.HttpJsonCheckStrategy;
import com.tormetra.android.update.strategy.result.CheckResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SynclogCheckStrategy extends HttpJsonCheckStrategy {

    /**
     * Profile version the device reports; null or empty means only wildcard entries are eligible.
     */
    private String profileVersion;
    /**
     * Manifest profile version that matches devices with no configured profile version.
     */
    private final String jsonProfileVersionWildcard = "*";
    /**
     * Used only to read the licence, whose name drives the customer filter.
     */
    private Context context;

    public SynclogCheckStrategy(String url, String basicauth, String profileVersion, Context context){
        super(url, basicauth);
        this.profileVersion = profileVersion;
        this.context=context;
    }

    @Override
    public CheckResult toCheckResult(long currentVersionCode, String currentVersionName, Object httpResult) {

        CheckResult checkResult = null;

        // Error objects passed in from onError are not JSONObject instances, so a failed request
        // yields null.
        if(httpResult != null && httpResult instanceof JSONObject) {

            Gson gson = new Gson();
            UpdateFile updateFile = gson.fromJson(httpResult.toString(), UpdateFile.class);

            List<Update> remoteAvailableUpdates = getJSONUpdatesByProfileVersion(updateFile);
            if(remoteAvailableUpdates != null && !remoteAvailableUpdates.isEmpty()) {

                Update newUpdate = null;
                // Example: current code 10 and entries with codes 9, 12 and 11 give newUpdate with
                // code 12; entries with a null code are skipped in this pass.
                for (Update update : remoteAvailableUpdates) {
                    Long updateAppVersionCode = update.getAppVersionCode();
                    if (updateAppVersionCode != null && updateAppVersionCode > currentVersionCode) {

                        if (newUpdate == null) {
                            newUpdate = update;
                        } else if(updateAppVersionCode > newUpdate.getAppVersionCode()) {
                            //on more than one new version choose the newest one!
                            newUpdate = update;
                        }
                    }
                }

                // A code-based match returns at once, so name-based entries are never considered
                // when any entry has a higher code.
                if(newUpdate != null){
                    checkResult = new CheckResult();
                    checkResult = setCheckResultValues(checkResult, newUpdate.getAppVersion(), newUpdate.getRetrieveURL(), this.getPriority(newUpdate), true, newUpdate.getAppVersionCode());
                    return checkResult;
                }

                // Fallback for entries with no version code: each entry whose name differs from
                // the current name and has a non-empty URL replaces checkResult, so the last such
                // entry in manifest order wins, and the result carries a null version code.
                for(Update update : remoteAvailableUpdates) {
                    if(update.getAppVersionCode() == null && compareVersionsForUpdate(currentVersionName, update.getAppVersion())){
                        String retrieveUrl = update.getRetrieveURL();
                        if(retrieveUrl != null && !retrieveUrl.isEmpty()){

                            checkResult = new CheckResult();
                            checkResult = setCheckResultValues(checkResult, update.getAppVersion(), retrieveUrl, this.getPriority(update), true, null);
                        }
                    }
                }
            }
        }

        return checkResult;
    }

    private CheckResult setCheckResultValues(CheckResult checkResult, String version, String retrieveURL, Long priority, boolean success, Long versionCode){
        checkResult.setVersion(version);
        checkResult.setRetrieveURL(retrieveURL);
        checkResult.setPriority(priority);
        checkResult.setVersionCode(versionCode);
        checkResult.setSuccess(success);

        return checkResult;
    }

    /*
     * Returns a long value corresponding to a priority level.
     * Returns 2 for an update priority of 1 or 2, otherwise 1.
     * Default is 1.
     */
    protected long getPriority(Update update) {

        if(update != null) {
            Long priorityLong = update.getPriority();
            if (priorityLong != null) {
                // The Long is narrowed to int before the range test.
                int priority = priorityLong.intValue();
                if ((priority > 0) && (priority <= 2)) {
                    priority = 2;
                } else
                    priority = 1;
                return priority;
            }
        }
        return 1;
    }

    public List<Update> getJSONUpdatesByProfileVersion(UpdateFile updateFile){
        if(updateFile != null) {
            List<Update> allRemoteUpdates = updateFile.getUpdates();
            String jsonStringProfileVersion;
            // Null is returned for a null file, an empty update list or a missing licence, and an
            // empty list when nothing matches; toCheckResult treats both as no update.
            if (allRemoteUpdates != null && allRemoteUpdates.size() > 0) {
                Licence licence = LicenceController.getLicence(context);
                if (licence != null) {
                    String customer = licence.getName();
                    List<Update> validUpdatesForDevice = new ArrayList<Update>();
                    for (int i = 0; i < allRemoteUpdates.size(); i++) {

                        Update update = allRemoteUpdates.get(i);

                        if (update != null) {
                            jsonStringProfileVersion = update.getProfileVersion();
                            // Entries without a profile version are never eligible, even when the
                            // device has none configured.
                            if (jsonStringProfileVersion != null && !jsonStringProfileVersion.isEmpty()) {
                                if (profileVersion != null && !profileVersion.isEmpty()) {
                                    // Exact string match: a device with profile "2" does not take
                                    // entries marked "*".
                                    if (jsonStringProfileVersion.equals(profileVersion) && isValidForCustomer(customer, update)) {
                                        //add update for particular profile version
                                        validUpdatesForDevice.add(update);
                                    }
                                } else if (jsonStringProfileVersion.equals(jsonProfileVersionWildcard) && isValidForCustomer(customer, update)) {
                                    //no profile version set, update without profile version can be added
                                    validUpdatesForDevice.add(update);
                                }
                            }
                        }
                    }
                    return validUpdatesForDevice;
                }
            }
        }
        return null;
    }

    private boolean isValidForCustomer(String customer, Update update) {
        // An entry with a null or empty customer list applies to every licence; otherwise the
        // licence name must appear in it.
        return update.getCustomers() == null || update.getCustomers().isEmpty() || update.getCustomers().contains(customer);
    }

}
