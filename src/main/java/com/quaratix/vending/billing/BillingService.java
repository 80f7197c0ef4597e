package com.quaratix.vending.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.core.Billing;
import app.core.BillingNotifier;
import app.core.BillingRequest;
import app.core.BillingResponse;
import app.core.CheckBillingRequest;
import app.core.ConfirmNotificationsRequest;
import app.core.GetPurchaseInfoRequest;
import app.core.Log2;
import app.core.MarketBillingService;
import app.core.PurchaseData;
import app.core.PurchaseInventory;
import app.core.SignatureVerifier;
import app.core.ToastUtil;

/**
 * Billing service that queues market requests and runs them once the market service is connected.
 * The queue and id map are static and shared by every instance.
 */
public class BillingService extends Service implements ServiceConnection {

    /**
     * Requests waiting to be run once the market service is connected.
     */
    private static final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();

    /**
     * Collection of requests that are in progress. We store the
     * request here until we get a response code back. The request
     * looked up by its unique id.
     */
    private static final HashMap<Long, BillingRequest> requestsById = new HashMap<Long, BillingRequest>();

    /**
     * Public key used to verify signed purchase data; it stays null until setSignatureBase64 is
     * called.
     */
    private static String signatureBase64 = null;
    /**
     * The service used to send billing requests to Market.
     */
    private MarketBillingService marketService;

    public BillingService() {
        Log2.logCurrentMethod();
    }

    /**
     * Context needs to attach with service to send Toast messages.
     * @param context
     */
    protected void attachContext(Context context) {
        Log2.debug("Attaching base context to billing service");
        attachBaseContext(context);
    }

    public static void setSignatureBase64(String signatureBase64) {
        Log2.logCurrentMethod();
        BillingService.signatureBase64 = signatureBase64;
    }

    /**
     * We don't support binding to this service, only starting the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log2.logCurrentMethod();
        marketService = MarketBillingService.Stub.asInterface(service);
        runPendingRequests();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log2.logCurrentMethod();
        marketService = null;
    }

    /**
     * Runs any pending requests that are contingent on the service being
     * connected.
     */
    private void runPendingRequests() {
        Log2.logCurrentMethod();

        // Tracks the highest request type among the requests run; the value is only computed
        // here.
        int maxStartId = -1;
        for (; ; ) {
            BillingRequest request = pendingRequests.peek();
            if (request == null) {
                break;
            }

            // A request that runs leaves the head of the queue. The first one that cannot run stops
            // the loop and starts a bind, and the loop runs again on connect.
            if (request.runIfConnected()) {
                // we ran the request, so remove from the head of the
                // queue
                pendingRequests.remove();
                if (maxStartId < request.getRequestType()) {
                    maxStartId = request.getRequestType();
                }
            } else {
                // Bind the service; the remaining requests run once it is connected
                bindMarketService();
                break;
            }
        }
    }

    /**
     * Binds to the MarketBillingService.
     *
     * @return true if the binding was started
     */
    public boolean bindMarketService() {
        Log2.logCurrentMethod();
        try {

            Intent intent = new Intent(
                    Billing.ActionNames.actionName(Billing.ActionNames.ACTION_MARKET_BILLING_SERVICE, this));
            // the market's service is bound by its package, as an implicit service intent is refused
            intent.setPackage("com.android.vending");
            // BIND_AUTO_CREATE starts the market service when needed; connection arrives
            // asynchronously in onServiceConnected.
            if (bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                return true;
            } else {
                Log2.warn("Could not bind to service.");
            }
        } catch (SecurityException e) {
            Log2.error(e);
        }
        return false;
    }

    /**
     * Disconnects from the MarketBillingService.
     */
    public void unbindMarketService() {
        Log2.logCurrentMethod();
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // This might happen if the service was disconnected
            Log2.error(e);

        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log2.logCurrentMethod();
        handleCommand(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log2.logCurrentMethod();
        // The system passes a null intent when it restarts a sticky service. This start id is
        // stopped and nothing is handled.
        if (intent == null) {
            // No command to process
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        handleCommand(intent, startId);
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Executes the command carried by the intent.
     *
     * @param intent  the intent containing the command to process
     * @param startId the start id of the command
     */
    public void handleCommand(Intent intent, int startId) {
        Log2.logCurrentMethod();
        String action = intent.getAction();
        Log2.debug("handleCommand() action: " + action);
        // Each action name is resolved at runtime and compared with equals. An unknown or null
        // action matches no branch and is ignored.
        if (Billing.ActionNames.actionName(Billing.ActionNames.ACTION_CONFIRM_NOTIFICATION, this).equals(action)) {
            confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
        } else if (Billing.ActionNames.actionName(Billing.ActionNames.ACTION_GET_PURCHASE_INFORMATION, this).equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            getPurchaseInformation(startId, new String[]{notifyId});
        } else if (Billing.ActionNames.actionName(Billing.ActionNames.ACTION_PURCHASE_STATE_CHANGED, this).equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            verifyPurchase(startId, signedData, signature);
        } else if (Billing.ActionNames.actionName(Billing.ActionNames.ACTION_RESPONSE_CODE, this).equals(action)) {
            // A missing request id gives -1, which matches no stored request. A missing response
            // code is read as RESULT_ERROR.
            long request = intent.getLongExtra("request_id", -1L);
            int response = intent.getIntExtra("response_code", Billing.ResponseCode.RESULT_ERROR.ordinal());
            handleResponse(request,
                    Billing.ResponseCode.fromIndex(response));
        }
    }

    /**
     * Confirms the given notifications to the market.
     *
     * @param startId         the unique start ID provided at the start of the request
     * @param notifyIds       An array of notifications to confirm
     * @return true if successful, false if the request failed
     */
    private boolean confirmNotifications(int startId, String[] notifyIds) {
        Log2.logCurrentMethod();
        return (new ConfirmNotificationsRequest(this, startId, notifyIds))
                .executeOrQueue();
    }

    /**
     * Requests the purchase information for the given notifications.
     *
     * @param startId  the unique start ID provided at the start of the request
     * @param notifyId the list of notifications
     * @return true if successful, false if the request failed
     */
    private boolean getPurchaseInformation(int startId, String[] notifyId) {
        Log2.logCurrentMethod();

        return (new GetPurchaseInfoRequest(this, startId,
                notifyId)).executeOrQueue();
    }

    /**
     * Verifies the signed purchase data, passes each purchase to the
     * notifier and confirms the received notifications.
     *
     * @param startId the unique start ID provided at the start of the request
     */
    private void verifyPurchase(int startId, String signedData, String signature) {
        Log2.logCurrentMethod();

        // With no key set, every purchase is dropped, and its notifications are not confirmed.
        if (signatureBase64 == null) {
            Log2.error("signatureBase64 :", new NullPointerException());
            return;
        }
        ArrayList<SignatureVerifier.PurchaseData> purchaseList = SignatureVerifier.verify(signedData, signature, signatureBase64);
        if (purchaseList == null) {
            Log2.debug("Purchase found null");
            return;
        }
        ArrayList<String> notifyIds = new ArrayList<String>();
        for (SignatureVerifier.PurchaseData cInfo : purchaseList) {
            // Purchases without a notification id are still passed on but are not confirmed.
            if (cInfo.notifyId != null) {    // Handle the notification and add
                Log2.debug("Adding to notify list : " + cInfo.notifyId);
                notifyIds.add(cInfo.notifyId);
            }
            BillingNotifier.checkInBackground(this, cInfo.state, cInfo.signedData, cInfo.signature, cInfo.time, cInfo.developerData);
        }
        // All ids from one signed payload are confirmed in one request under the same start id.
        if (!notifyIds.isEmpty()) {
            Log2.debug("Notification Ids : " + notifyIds);
            confirmNotifications(startId, notifyIds.toArray(new String[notifyIds.size()]));
        }
    }

    /**
     * Passes a response code from Market to the request it belongs to
     * and forgets the request.
     *
     * @param responseCode the Response code as received from the server
     */
    private void handleResponse(long requestId,
                                Billing.ResponseCode responseCode) {
        Log2.logCurrentMethod();
        // The request is removed even when it is unknown, so every id gets at most one response.
        BillingRequest request = requestsById.get(requestId);
        if (request != null) {
            Log2.debug(responseCode.toString());
            request.processResponse(responseCode);
        }
        requestsById.remove(requestId);
    }

    /**
     * Asks the Android Market service if in-app billing is supported.
     *
     * @return true if billing is supported
     */
    public boolean isBillingSupported() {
        Log2.logCurrentMethod();
        return (new CheckBillingRequest(this)).executeOrQueue();
    }

    /**
     * Requests purchase for a given product.
     *
     * @param skuId          The Managed Item to purchase.
     * @param developerPayload A developer session identifier.
     * @return <code>true</code> if the request has been launched.
     */
    public boolean requestPurchase(String skuId, String developerPayload) {
        Log2.debug("Requesting Purchase for :" + skuId);
        // Purchases are refused before any market call when the sku is unknown or cannot be
        // purchased, for example because it is already bought or pending.
        if (!PurchaseInventory.hasSku(skuId)) {
            String msg = "Inventory does not have given sku id " + skuId;
            ToastUtil.showToast(msg);
            Log2.error(new IllegalArgumentException(msg));
            return false;
        }

        if (!PurchaseInventory.getSku(skuId).isPurchasable()) {
            ToastUtil.showToast("The Managed Item is already purchased or in pending state.");
            Log2.debug("The Managed Item is already purchased or in pending state.");
            return false;
        }
        return (new PurchaseData(skuId, developerPayload, this))
                .executeOrQueue();
    }

    /**
     * Requests transaction information for all managed items.
     *
     * @return <code>true</code> if the request has been launched.
     */
    public boolean restoreTransactions() {
        Log2.logCurrentMethod();
        return (new BillingResponse(this)).executeOrQueue();
    }

    public static void addRequest(BillingRequest request)    {
        Log2.logCurrentMethod();
        pendingRequests.add(request);
    }

    /**
     * Requests stored here stay until handleResponse gets their response code.
     */
    public static void addRequestById(Long startId, BillingRequest request)    {
        Log2.logCurrentMethod();
        requestsById.put(startId, request);
    }

    public MarketBillingService getMarketService() {
        Log2.logCurrentMethod();
        return marketService;
    }

}
