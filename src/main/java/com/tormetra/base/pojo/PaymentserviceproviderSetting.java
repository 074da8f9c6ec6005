/*
 * Wraps the string map parsed from a provider's settings. It checks whether the keys required for
 * a given provider type id are present and offers getters keyed by the MapKeys constants. Each
 * getter returns null when the map is unset.
 */
package com.tormetra.base.pojo;

import java.util.Map;

public class PaymentserviceproviderSetting {

    private Map<String, String> keys;

    public Map<String, String> getKeys() {
        return keys;
    }

    public void setKeys(Map<String, String> keys) {
        this.keys = keys;
    }

    public boolean hasRequiredKeysForProvider(long paymentServiceProviderId) {

        // Type id 4 passes even when keys is null. Every other id needs a map.
        if (paymentServiceProviderId == 4L)
            return true;

        if (keys != null) {

            // Type id 2 needs a non-empty affiliate_key. A receipt_uri is optional, but if one is
            // present it must contain both markers.
            if (paymentServiceProviderId == 2L) {
                String affiliateKey = keys.get(PaymentserviceproviderSetting.MapKeys.SUMUP.AFFILIATE_KEY);

                if (affiliateKey == null || affiliateKey.isEmpty())
                    return false;

                String receiptUrl = keys.get(PaymentserviceproviderSetting.MapKeys.SUMUP.RECEIPT_URI);

                if (receiptUrl != null && !receiptUrl.isEmpty()) {

                    // A case-sensitive substring check anywhere in the URI. For example,
                    // "x?id=TRANSAKTIONSID" fails because HAENDLERID is missing.
                    if (!receiptUrl.contains("TRANSAKTIONSID")
                            || !receiptUrl.contains("HAENDLERID"))
                        return false;
                }

                return true;
            }

            // Type id 3 passes only with a non-empty api_key.
            if (paymentServiceProviderId == 3L) {
                String apiKey = keys.get(PaymentserviceproviderSetting.MapKeys.VRPAY.API_KEY);
                return (apiKey != null && !apiKey.isEmpty());
            }

            // Any other type id passes once a map exists, even an empty one.
            return true;
        }

        return false;
    }

    public String getSumupAffiliateKey() {
        return keys != null ? keys.get(PaymentserviceproviderSetting.MapKeys.SUMUP.AFFILIATE_KEY) : null;
    }

    public String getSumupMerchantCode() {
        return keys != null ? keys.get(PaymentserviceproviderSetting.MapKeys.SUMUP.MERCHANT_CODE) : null;
    }

    public String getSumupReceiptUri() {
        return keys != null ? keys.get(PaymentserviceproviderSetting.MapKeys.SUMUP.RECEIPT_URI) : null;
    }

    public String getVrpayApiKey() {
        return keys != null ? keys.get(PaymentserviceproviderSetting.MapKeys.VRPAY.API_KEY) : null;
    }

    public String getSPOSMerchantCode() {
        return keys != null ? keys.get(PaymentserviceproviderSetting.MapKeys.SPOS.MERCHANT_CODE) : null;
    }

    public String getSPOSReceiptUri() {
        return keys != null ? keys.get(PaymentserviceproviderSetting.MapKeys.SPOS.RECEIPT_URI) : null;
    }

    /**
     * SUMUP and SPOS use identical key strings, so getSumupMerchantCode and getSPOSMerchantCode
     * read the same map entry, and so do the two receipt URI getters.
     */
    public static final class MapKeys {

        public static final class SUMUP {
            public static final String MERCHANT_CODE = "merchant_code";
            public static final String AFFILIATE_KEY = "affiliate_key";
            public static final String RECEIPT_URI = "receipt_uri";
        }

        public static final class VRPAY {
            public static final String API_KEY = "api_key";
        }

        public static final class SPOS {
            public static final String RECEIPT_URI = "receipt_uri";
            public static final String MERCHANT_CODE = "merchant_code";
        }
    }
}
