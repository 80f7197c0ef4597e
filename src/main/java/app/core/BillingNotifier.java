/*
 * Relays billing events to at most one UI listener, held in a static field. Each notification
 * checks for a null listener and drops the event when none is registered. setListener and
 * clearListener are static synchronized, so they lock BillingNotifier.class, the same lock
 * checkInBackground takes before calling the listener from its worker thread. Purchase results
 * update the SKU's state in PurchaseInventory even with no listener.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.Billing.PurchaseReceipt;
import app.core.Billing.ResponseCode;

public class BillingNotifier {

	private static BillingListener listener;

	public static synchronized void setListener(BillingListener uiListener) {
		Log2.logCurrentMethod();
		listener = uiListener;
	}

	public static synchronized void clearListener(BillingListener uiListener) {
		Log2.logCurrentMethod();
		// The argument is not compared; any call clears whatever listener is set.
		listener = null;
	}

	public static void notifyServiceState(boolean connected) {
		Log2.logCurrentMethod();
		if (listener != null) {
			listener.onServiceStateChanged(connected);
		}
	}

	public static void sendIntent(PendingIntent pendingIntent, Intent intent) {
		Log2.logCurrentMethod();
		if (listener == null) {
			Log2.debug("UI is not running");
			return;
		}
		listener.onSendIntent(pendingIntent, intent);
	}

	public static void checkInBackground(Context context,
			final PurchaseReceipt purchaseState, final String productID,
			final String orderID, final long purchaseTime,
			final String developerPayload) {
		Log2.logCurrentMethod();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Recording runs on a new thread, and the listener receives the returned quantity
				// only after recording finishes.
				int quantity = PurchaseInventory.recordPurchase(orderID,
						productID, purchaseState, purchaseTime, developerPayload);
				synchronized (BillingNotifier.class) {
					if (listener != null){
						listener.onPurchaseRecorded(purchaseState, productID, quantity, purchaseTime, developerPayload);
					}
				}

			}
		}).start();
	}

	public static void onPurchaseResult(Context context, PurchaseData data, ResponseCode responseCode) {
		Log2.logCurrentMethod();
		// Any code other than RESULT_OK makes the item available again; RESULT_OK marks it
		// pending.
		if (responseCode != Billing.ResponseCode.RESULT_OK) {
			PurchaseInventory.getSku(data.itemId).setState(PurchaseReceipt.AVAILABLE);
		} else {
			PurchaseInventory.getSku(data.itemId).setState(PurchaseReceipt.PENDING);
		}
		if (listener != null) {
			listener.onPurchaseResult(data, responseCode);
		}
	}

	public static void onRequestResult(Context context, BillingResponse requestId,
			ResponseCode responseCode) {
		Log2.logCurrentMethod();
		if (listener != null) {
			// On RESULT_OK the listener hears onBillingAvailable before onRequestResult.
			if (responseCode == Billing.ResponseCode.RESULT_OK)
				listener.onBillingAvailable();
			listener.onRequestResult(requestId, responseCode);
		}
	}

}
