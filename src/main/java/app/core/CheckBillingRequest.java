package app.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.quaratix.vending.billing.BillingService;

/**
 * This is a wrapper class to request for checking if in-app billing is
 * supported.
 * 
 */
public final class CheckBillingRequest extends BillingRequest {
    /**
     * Request for checking if in-app billing is supported.
     * 
     * @param billingService
     *            the instance of {@link BillingService}
     */
    public CheckBillingRequest(BillingService billingService) {
        this(billingService, -1);
    }

    public CheckBillingRequest(BillingService billingService, int supportCode) {
        super(billingService, supportCode);
    }

    /**
     * Implementation of the request to check if in-app billing is supported.
     */
    protected long executeRequest() throws RemoteException {
        Log2.debug("executing run() @" + getClass().getSimpleName());
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        Bundle response = sendRequest(request);
        int responseCode;
        // A missing code is mapped to RESULT_BILLING_UNAVAILABLE.
        if (response.containsKey("RESPONSE_CODE")) {
            responseCode = response.getInt("RESPONSE_CODE");
        } else {
            /* No response code: treat billing as unavailable. */
            responseCode = Billing.ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal();
        }
        // fromIndex turns the raw code back into the enum for the log.
        Log2.info("Check Billing Support response code :" + Billing.ResponseCode.fromIndex(responseCode));

        // Only RESULT_OK counts as supported. Every other code, including a missing one, reports
        // false.
        boolean billingSupported = responseCode == Billing.ResponseCode.RESULT_OK.ordinal();
        BillingNotifier.notifyServiceState(billingSupported);
        // This call returns no request id of its own, so the shared Billing.requestId is returned.
        return Billing.requestId;
    }
}
