/*
 * Holds the settings for reaching the sync server as a bean of eleven string fields with paired
 * getters and setters and no logic of its own. The id comes from IdentityBase. Every field starts
 * null, and nothing here checks, trims or joins values, so readers must cope with null or empty
 * settings.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * Connection of the device to the sync server: base URL, basic auth, device uid, profiles,
 * endpoint paths and the server's profile version. A single row with id 1 (SyncService.SYNC_CONF_ID).
 */
public class SyncConf extends IdentityBase {

    /**
     * Field and accessor names must stay in step, since the ORM maps a field only under the name
     * of its getter and setter; renaming one side breaks that mapping.
     */
    private String servicebaseurl;
    private String basicauth;
    private String deviceuid;
    private String selectprofile;
    private String saveprofile;
    private String selectendpoint;
    private String saveendpoint;
    private String registerdeviceendpoint;
    private String nextidrangeendpoint;
    private String idrangeendpoint;
    /**
     * This is text, while a select response carries its version as a Long in SyncVersion, so
     * comparing the two needs a conversion.
     */
    private String profileversion;

    public String getServicebaseurl() {
        return servicebaseurl;
    }

    /**
     * The value is stored as given. The endpoint paths are separate fields, so how a path is
     * joined to this base is left to the code that combines them.
     */
    public void setServicebaseurl(String servicebaseurl) {
        this.servicebaseurl = servicebaseurl;
    }

    public String getBasicauth() {
        return basicauth;
    }

    public void setBasicauth(String basicauth) {
        this.basicauth = basicauth;
    }

    public String getDeviceuid() {
        return deviceuid;
    }

    public void setDeviceuid(String deviceuid) {
        this.deviceuid = deviceuid;
    }

    public String getSelectprofile() {
        return selectprofile;
    }

    public void setSelectprofile(String selectprofile) {
        this.selectprofile = selectprofile;
    }

    public String getSaveprofile() {
        return saveprofile;
    }

    public void setSaveprofile(String saveprofile) {
        this.saveprofile = saveprofile;
    }

    public String getSelectendpoint() {
        return selectendpoint;
    }

    public void setSelectendpoint(String selectendpoint) {
        this.selectendpoint = selectendpoint;
    }

    public String getSaveendpoint() {
        return saveendpoint;
    }

    public void setSaveendpoint(String saveendpoint) {
        this.saveendpoint = saveendpoint;
    }

    public String getRegisterdeviceendpoint() {
        return registerdeviceendpoint;
    }

    public void setRegisterdeviceendpoint(String registerdeviceendpoint) {
        this.registerdeviceendpoint = registerdeviceendpoint;
    }

    public String getNextidrangeendpoint() {
        return nextidrangeendpoint;
    }

    public void setNextidrangeendpoint(String nextidrangeendpoint) {
        this.nextidrangeendpoint = nextidrangeendpoint;
    }

    public String getIdrangeendpoint() {
        return idrangeendpoint;
    }

    public void setIdrangeendpoint(String idrangeendpoint) {
        this.idrangeendpoint = idrangeendpoint;
    }

    public String getProfileversion() {
        return profileversion;
    }

    public void setProfileversion(String profileversion) {
        this.profileversion = profileversion;
    }
}
