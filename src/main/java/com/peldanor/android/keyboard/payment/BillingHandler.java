/*
 * Starts a store connection as soon as it is built and, once setup succeeds, chains two
 * asynchronous purchase queries before closing the connection. Purchases from those queries and
 * from later purchase updates go through one shared check, so a pending purchase leaves the pro
 * flag untouched.
 */
package com.peldanor.android.keyboard.payment;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.peldanor.android.keyboard.payment.preference.AppPreference;

import java.util.List;

/**
 * Asks the store for the user's purchases, in-app products and then subscriptions, and records
 * a pro user for a completed purchase. Without a store the setup answers BILLING_UNAVAILABLE and
 * nothing is recorded.
 */
public class BillingHandler implements BillingClientStateListener, PurchasesUpdatedListener {

    private static final String TAG = "BillingHandler";
    private final Context context;
    private final BillingClient billingClient;

    public BillingHandler(Context context) {
        // The application context is kept, so the callbacks, which arrive later, do not hold on to
        // the caller's context.
        this.context = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(this.context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Setup is already under way when the caller gets the object; its answer arrives in
        // onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i(TAG, "Billing setup: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases(BillingClient.ProductType.INAPP);
        } else {
            // A failed setup closes the client at once and runs no query, so the pro flag stays as
            // it was.
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect is attempted here.
        Log.i(TAG, "Billing service disconnected");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list or any other response code, such as a user cancel, records nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            recordPurchases(purchases);
        }
    }

    /**
     * In-app products are asked first, then subscriptions; the connection ends after both.
     */
    private void queryPurchases(final String productType) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A failed query still moves on to the next step, so one bad answer neither stops
                // the chain nor leaves the connection open.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    recordPurchases(purchases);
                }
                // The product type captured by this callback picks the next step: INAPP chains to
                // SUBS, and the SUBS answer ends the connection, so two queries run in turn after
                // each successful setup.
                if (productType.equals(BillingClient.ProductType.INAPP)) {
                    queryPurchases(BillingClient.ProductType.SUBS);
                } else {
                    billingClient.endConnection();
                }
            }
        });
    }

    private void recordPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped; setting the flag is idempotent, so several completed
            // purchases give the same result as one.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                AppPreference.setProUser(context);
            }
        }
    }
}
