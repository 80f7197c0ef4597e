package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.quaratix.vending.billing.BillingService;

/**
 * Request to purchase an item: sends REQUEST_PURCHASE and starts the
 * purchase intent returned by the billing service.
 */
public final class PurchaseData extends BillingRequest {
    public final String developerPayload;
    public final String itemId;

    /**
     * Request to purchase the product.
     * 
     * @param itemId
     *            Id of the product being purchased.
     * @param developerPayload
     *            the string you want back with the response to the request.
     * @param service
     *            the instance of {@link BillingService}
     */
    public PurchaseData(String itemId, String developerPayload,
            BillingService service) {
        super(service, -1);
        this.itemId = itemId;
        this.developerPayload = developerPayload;
    }

    /**
     * Implementation of the purchase request.
     */
    protected long executeRequest() throws RemoteException {
        Log2.debug("executing run() @" + getClass().getSimpleName());
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        // The payload key is left out when null instead of being stored as a null value.
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        Bundle response = sendRequest(request);
        PendingIntent pendingIntent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
        // Without a purchase intent nothing is launched, and the shared Billing.requestId is
        // returned.
        if (pendingIntent == null) {
            Log2.error("Error with requestPurchase");
            return Billing.requestId;
        } else {
            Intent intent = new Intent();
            // Starts the purchase flow with an empty fill-in intent.
            BillingNotifier.sendIntent(pendingIntent, intent);
            // Falls back to Billing.requestId when the response has no REQUEST_ID.
            return response.getLong("REQUEST_ID",Billing.requestId);
        }
    }

    /**
     * Logs the call and passes the response code on to the billing notifier.
     */
    @Override
    public void processResponse(Billing.ResponseCode responseCode) {
        Log2.logCurrentMethod();
        BillingNotifier.onPurchaseResult(billingService, this, responseCode);
    }
}
