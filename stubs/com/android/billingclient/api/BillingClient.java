/*
 * Stand-in for Google Play Billing, which is not rebuilt. It answers its listeners on the main thread,
 * connects, gives details for each SKU asked for, and keeps what it has sold owned until consumed.
 * A purchase is unpaid (USER_CANCELED) unless a test's own call to setPaidForTests(true) says otherwise.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** the store account's owned purchases, by purchase token */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean paid;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Only a test's own call sets the store to take payment. */
    public static void setPaidForTests(boolean paid) {
        BillingClient.paid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Connects at once and always reports OK, while Play Billing binds to the Play Store service
     * and can report a setup failure.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        synchronized (OWNED) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(OWNED.values()));
        }
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int code;
        synchronized (OWNED) {
            code = !connected ? BillingResponse.SERVICE_DISCONNECTED
                    : OWNED.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        int code = connected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        try {
            for (String sku : params.getSkusList()) {
                // Any SKU gets details holding only productId and type, with no price or title,
                // while Play returns details only for products set up for the app.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            code = BillingResponse.ERROR;
        }
        final int responseCode = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(responseCode, details);
            }
        });
    }

    /**
     * No purchase screen is shown here, and the paid flag alone decides OK or USER_CANCELED; Play
     * shows its purchase flow and the user decides.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final int code;
        final List<Purchase> purchases;
        if (paid) {
            Purchase purchase = sell(params.getSkuDetails().getSku());
            if (purchase == null) {
                return BillingResponse.ERROR;
            }
            code = BillingResponse.OK;
            purchases = Collections.singletonList(purchase);
        } else {
            code = BillingResponse.USER_CANCELED;
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(code, purchases);
            }
        });
        return BillingResponse.OK;
    }

    private Purchase sell(String sku) {
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject()
                    .put("orderId", "GPA." + Math.abs(token.hashCode()))
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .toString();
            // The signature is a hex hash of the JSON, not one made with Play's key.
            Purchase purchase = new Purchase(json, Integer.toHexString(json.hashCode()));
            synchronized (OWNED) {
                OWNED.put(token, purchase);
            }
            return purchase;
        } catch (JSONException e) {
            return null;
        }
    }
}
