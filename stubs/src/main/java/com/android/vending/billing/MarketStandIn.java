/*
 * Stand-in for the device's market app and its in-app billing service (version 1), which is not
 * here: it answers each request with a request id and sends the market's broadcasts
 * (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED) to the app. It answers unpaid: its
 * checkout is closed without paying, so a purchase ends in RESULT_USER_CANCELED. Only
 * deliverPurchase makes it deliver a purchase, and it sends it unsigned, as it holds no key.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.MarketBillingService;

public class MarketStandIn extends MarketBillingService.Stub {
    private static final String CHECKOUT = "com.android.vending.billing.CHECKOUT";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private final Context context;
    private final List<String> requests = new ArrayList<String>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private long nextId = 1;

    public MarketStandIn(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent checkout) {
                // the checkout was shown and closed without paying
                sendResponse(checkout.getStringExtra("package"), checkout.getLongExtra("request_id", -1),
                        RESULT_USER_CANCELED);
            }
        }, new IntentFilter(CHECKOUT));
    }

    public synchronized Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        requests.add(method);
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            return response;
        }
        long requestId = nextId++;
        response.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            Intent checkout = new Intent(CHECKOUT).putExtra("package", packageName).putExtra("request_id", requestId);
            // The purchase intent is a broadcast back to this object's own receiver, where the
            // market's intent opens its checkout screen, so sending it ends in
            // RESULT_USER_CANCELED with no screen shown.
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) requestId, checkout, 0));
            return response;
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            sendPurchaseStates(packageName, request.getLong("NONCE"), null);
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            sendPurchaseStates(packageName, request.getLong("NONCE"), Arrays.asList(request.getStringArray("NOTIFY_IDS")));
        } else if (!"CONFIRM_NOTIFICATIONS".equals(method)) {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            response.remove("REQUEST_ID");
            return response;
        }
        sendResponse(packageName, requestId, RESULT_OK);
        return response;
    }

    /**
     * Makes the market deliver a purchase of the product, as if it had been paid.
     */
    public synchronized void deliverPurchase(String packageName, String productId) {
        long id = nextId++;
        JSONObject order = new JSONObject();
        try {
            order.put("notificationId", "notification" + id).put("orderId", "order" + id)
                    .put("packageName", packageName).put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        orders.add(order);
        context.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").setPackage(packageName)
                .putExtra("notification_id", "notification" + id));
    }

    /**
     * The billing requests received so far, oldest first.
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    private void sendPurchaseStates(String packageName, long nonce, List<String> notifyIds) {
        JSONArray states = new JSONArray();
        for (JSONObject order : orders) {
            if (packageName.equals(order.optString("packageName"))
                    && (notifyIds == null || notifyIds.contains(order.optString("notificationId")))) {
                states.put(order);
            }
        }
        if (states.length() == 0) {
            return;
        }
        String signedData;
        try {
            signedData = new JSONObject().put("nonce", nonce).put("orders", states).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
                .putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", ""));
    }

    private void sendResponse(String packageName, long requestId, int responseCode) {
        context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
                .putExtra("request_id", requestId).putExtra("response_code", responseCode));
    }
}
