package app.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.quaratix.vending.billing.BillingService;

/**
 * Request to restore the transactions of all managed items; the market answers with their
 * purchase states, signed, and then with the response code.
 */
public final class BillingResponse extends BillingRequest {
    private long nonce;

    public BillingResponse(BillingService billingService) {
        super(billingService, -1);
    }

    protected long executeRequest() throws RemoteException {
        Log2.debug("executing run() @" + getClass().getSimpleName());
        // The nonce is registered before sending, so SignatureVerifier accepts the signed answer
        // that carries it.
        nonce = SignatureVerifier.generateNonce();
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);
        Bundle response = sendRequest(request);
        logResponse("restoreTransactions", response);
        // Billing.requestId is the fallback when the reply has no REQUEST_ID.
        return response.getLong("REQUEST_ID", Billing.requestId);
    }

    @Override
    protected void onRemoteException(RemoteException e) {
        super.onRemoteException(e);
        // The failed request will get no answer carrying this nonce, so it is dropped.
        SignatureVerifier.removeNonce(nonce);
    }

    @Override
    public void processResponse(Billing.ResponseCode responseCode) {
        BillingNotifier.onRequestResult(billingService, this, responseCode);
    }
}
