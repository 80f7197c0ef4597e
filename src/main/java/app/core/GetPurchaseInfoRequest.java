/*
 * Sends a GET_PURCHASE_INFORMATION request with a fresh nonce and the notification ids. It ties
 * that nonce to SignatureVerifier so the signed reply can be checked.
 */
package app.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.quaratix.vending.billing.BillingService;

/**
 * Asks the market for the purchase states behind the given notifications; they come back signed
 * in a PURCHASE_STATE_CHANGED broadcast.
 */
public final class GetPurchaseInfoRequest extends BillingRequest {
    private final String[] notifyIds;
    private long nonce;

    public GetPurchaseInfoRequest(BillingService billingService, int startId, String[] notifyIds) {
        super(billingService, startId);
        this.notifyIds = notifyIds;
    }

    protected long executeRequest() throws RemoteException {
        Log2.debug("executing run() @" + getClass().getSimpleName());
        // Registered before sending, because SignatureVerifier.verify accepts the returned data
        // only while its nonce is still known.
        nonce = SignatureVerifier.generateNonce();
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = sendRequest(request);
        logResponse("getPurchaseInformation", response);
        return response.getLong("REQUEST_ID", Billing.requestId);
    }

    @Override
    protected void onRemoteException(RemoteException e) {
        // Drops the nonce, so a request that failed to reach the service leaves no nonce
        // registered behind.
        super.onRemoteException(e);
        SignatureVerifier.removeNonce(nonce);
    }
}
