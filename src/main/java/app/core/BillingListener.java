/*
 * Bridges billing events to the game. The package-private hooks either forward to the abstract
 * callbacks a subclass implements, start a checkout on the activity, or tell a BillingActivity
 * that transactions were restored. Purchase changes are posted through the handler, so
 * onPurchaseStateChanged runs on the handler's thread rather than on the caller's.
 */
package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import com.quaratix.vending.billing.BillingActivity;

import app.core.Billing.PurchaseReceipt;
import app.core.Billing.ResponseCode;

/**
 * Receives what BillingNotifier relays and hands it to the billing screen; purchases recorded on
 * a background thread reach it through the handler.
 */
public abstract class BillingListener {
	/**
	 * Used as the context for the checkout intent and, when it is a BillingActivity, told of
	 * restored transactions.
	 */
	private final Activity activity;
	private final Handler handler;

	public BillingListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChanged(PurchaseReceipt purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onResponse(BillingResponse response, ResponseCode responseCode);

	public abstract void onPurchaseError(PurchaseData data, ResponseCode error);

	void onServiceStateChanged(boolean supported) {
		onBillingSupported(supported);
	}

	/**
	 * Starts the market's checkout for a purchase.
	 */
	void onSendIntent(PendingIntent pendingIntent, Intent intent) {
		try {
			// Sends with request code 0. A cancelled intent is only logged, so the caller gets no
			// signal that the checkout did not start.
			pendingIntent.send(activity, 0, intent);
		} catch (PendingIntent.CanceledException e) {
			Log2.error("Cannot start the checkout", e);
		}
	}

	void onPurchaseRecorded(final PurchaseReceipt purchaseState, final String itemId, final int quantity,
			final long purchaseTime, final String developerPayload) {
		// The arguments are final so the posted Runnable can deliver them later, on the handler's
		// looper thread.
		handler.post(new Runnable() {
			public void run() {
				onPurchaseStateChanged(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void onPurchaseResult(PurchaseData data, ResponseCode responseCode) {
		// Only failures reach the subclass; a RESULT_OK answer is dropped here.
		if (responseCode != ResponseCode.RESULT_OK) {
			onPurchaseError(data, responseCode);
		}
	}

	/**
	 * Called when the transactions were restored.
	 */
	void onBillingAvailable() {
		// Any other kind of activity gets no notice.
		if (activity instanceof BillingActivity) {
			((BillingActivity) activity).onTransactionsRestored();
		}
	}

	void onRequestResult(BillingResponse response, ResponseCode responseCode) {
		onResponse(response, responseCode);
	}
}
