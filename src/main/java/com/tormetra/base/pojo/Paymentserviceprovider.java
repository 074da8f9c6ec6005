/*
 * A payment provider record whose settings field holds a JSON object of string values.
 * parseSettings turns that text into a PaymentserviceproviderSetting through Gson with a custom
 * map deserializer. Both public checks then ask the setting whether it has the keys required for
 * paymentserviceprovidertype_id. isSettingJsonValid reports the outcome as a boolean, while
 * getParsedSettings returns the setting itself or null.
 */
package com.tormetra.base.pojo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tormetra.android.synclog.pojo.SyncBase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Paymentserviceprovider extends SyncBase {

    private String description;
    private long paymentserviceprovidertype_id;
    private long principal_id;
    /**
     * Raw JSON text. It is parsed again on every call to the checks below, and the result is not
     * cached.
     */
    private String settings;
    /**
     * Kept as strings and not interpreted in this class.
     */
    private String activefrom;
    private String activetill;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPaymentserviceprovidertype_id() {
        return paymentserviceprovidertype_id;
    }

    public void setPaymentserviceprovidertype_id(long paymentserviceprovidertype_id) {
        this.paymentserviceprovidertype_id = paymentserviceprovidertype_id;
    }

    public long getPrincipal_id() {
        return principal_id;
    }

    public void setPrincipal_id(long principal_id) {
        this.principal_id = principal_id;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getActivefrom() {
        return activefrom;
    }

    public void setActivefrom(String activefrom) {
        this.activefrom = activefrom;
    }

    public String getActivetill() {
        return activetill;
    }

    public void setActivetill(String activetill) {
        this.activetill = activetill;
    }

    /**
     * False when the JSON cannot be parsed or the required keys are missing. Null or empty
     * settings still yield a setting with null keys, and that passes only for type id 4.
     */
    public boolean isSettingJsonValid() {

        PaymentserviceproviderSetting settings = parseSettings();

        if (settings != null && settings.hasRequiredKeysForProvider(getPaymentserviceprovidertype_id()))
            return true;

        return false;
    }

    public PaymentserviceproviderSetting getParsedSettings() {
        PaymentserviceproviderSetting deserializedSettings = parseSettings();
        if (deserializedSettings != null && deserializedSettings.hasRequiredKeysForProvider(getPaymentserviceprovidertype_id())) {
            // settings for this provider are valid

            return deserializedSettings;
        }

        return null;
    }

    /**
     * Null or empty settings skip parsing and return a setting whose keys stay null, not null
     * itself. Null comes back only when Gson or the deserializer throws.
     */
    private PaymentserviceproviderSetting parseSettings() {
        PaymentserviceproviderSetting pspSettings = new PaymentserviceproviderSetting();

        if (settings != null && !settings.isEmpty()) {
            Gson deserializer;
            try
            {
                // The TypeToken captures Map<String, String>, so the adapter is registered for
                // exactly the type that fromJson is asked for below.
                Type listType = new TypeToken<Map<String, String>>() {}.getType();
                deserializer = new GsonBuilder()
                        .registerTypeAdapter(listType, new SettingsDeserializer())
                        .create();

                HashMap<String, String> deserializedMap = deserializer.fromJson(settings, listType);

                pspSettings.setKeys(deserializedMap);
            }
            catch(Exception e)
            {
                return null;
            }
        }

        return pspSettings;
    }

    /**
     * Copies each top-level entry as text. A value of 443 becomes "443" and true becomes "true",
     * while an object value throws; parseSettings turns that into null.
     */
    private static class SettingsDeserializer implements JsonDeserializer<Map<String, String>> {

        @Override
        public Map<String, String> deserialize(
                JsonElement json,
                Type typeOfT,
                JsonDeserializationContext context)
                throws JsonParseException {

            HashMap<String, String> settingsValues = new HashMap<String, String>();

            // getAsJsonObject throws when the top level is not an object, for example a JSON
            // array.
            Set<Map.Entry<String, JsonElement>> list = json.getAsJsonObject().entrySet();
            for (Map.Entry<String, JsonElement> elem : list) {
                settingsValues.put(elem.getKey(), elem.getValue().getAsString());
            }


            return settingsValues;
        }

    }
}
