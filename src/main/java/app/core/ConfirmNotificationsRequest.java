/*
 * Builds and sends the CONFIRM_NOTIFICATIONS bundle on top of BillingRequest, which supplies the
 * common bundle, the sending and the logging.
 */
package app.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.quaratix.vending.billing.BillingService;

/**
 * Tells the market that the given notifications were handled, so it stops sending them.
 */
public final class ConfirmNotificationsRequest extends BillingRequest {
    /**
     * Handed to the market as they are, under NOTIFY_IDS.
     */
    private final String[] notifyIds;

    public ConfirmNotificationsRequest(BillingService billingService, int startId, String[] notifyIds) {
        super(billingService, startId);
        this.notifyIds = notifyIds;
    }

    protected long executeRequest() throws RemoteException {
        Log2.debug("executing run() @" + getClass().getSimpleName());
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = sendRequest(request);
        logResponse("confirmNotifications", response);
        // Returns the market's request id, or Billing.requestId when the response carries none.
        return response.getLong("REQUEST_ID", Billing.requestId);
    }
}
