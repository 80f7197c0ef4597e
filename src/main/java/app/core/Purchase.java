/*
 * Serializable record of one SKU's latest purchase order, with its state, time and payload and how
 * many times the SKU was bought. updateOrder counts a new order only when its id differs from the
 * stored one, so a repeated notice for the same order does not raise the quantity.
 */
package app.core;

import java.io.Serializable;

import app.core.Billing.ProductType;
import app.core.Billing.PurchaseReceipt;

/**
 * Represents an In-app Billing purchase.
 */
public final class Purchase implements Serializable {

	private String orderId;
	private String skuId;
	private ProductType skuType;
	private PurchaseReceipt purchaseState;
	private long purchaseTime;
	private String developerPayload;
	private int quantity;

	/**
	 * Creates a purchase record.
	 */
	protected Purchase(String orderId, String skuId, ProductType skuType,
			PurchaseReceipt origPurchaseState, long purchaseTime,
			String developerPayload, int quantity) {
		Log2.logCurrentMethod();
		this.orderId = orderId;
		this.skuId = skuId;
		this.skuType = skuType;
		this.purchaseState = origPurchaseState;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
		this.quantity = quantity;
	}

	/**
	 * Replaces the previous order and increments the quantity, unless the
	 * order id is unchanged.
	 */
	public void updateOrder(String orderId, PurchaseReceipt purchaseState,
			long purchaseTime, String developerPayload) {
		Log2.logCurrentMethod();
		// Example: quantity 1 with order "A". Updating with "B" replaces the fields and gives 2;
		// updating with "B" again returns early and stays at 2. The stored order id must not be
		// null, since equals is called on it.
		if (this.orderId.equals(orderId))
			return;
		this.orderId = orderId;
		this.purchaseState = purchaseState;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
		quantity++;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getSkuId() {
		return skuId;
	}

	@Override
	public String toString() {
		return "Purchase [purchaseState=" + purchaseState + ", purchaseTime="
				+ purchaseTime + ", quantity=" + quantity
				+ ", developerPayload=" + developerPayload + ", skuId=" + skuId
				+ ", orderId=" + orderId + ", skuType=" + skuType + "]";
	}

}
