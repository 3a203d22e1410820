/* Stand-in for Google Play Billing: the details of one SKU. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compared by identity here; Play Billing compares the JSON.
 */
public class SkuDetails {

    private final String originalJson;
    private final JSONObject parsed;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.parsed = new JSONObject(originalJson);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
