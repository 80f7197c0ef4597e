/*
 * Serializable record of one billing product with its id, type, price, title, description and
 * purchase state; setState updates the state so that isPurchasable reflects later purchases.
 */
package app.core;

import app.core.Billing.ProductType;
import app.core.Billing.PurchaseReceipt;

import java.io.Serializable;

public class SkuDetails implements Serializable {

	private PurchaseReceipt state;
	private ProductType skuType;
	private String sku;
	private String price;
	private String title;
	private String description;

	public SkuDetails(PurchaseReceipt state, ProductType skuType, String sku,
			String price, String title, String description) {
		this.state = state;
		this.skuType = skuType;
		this.sku = sku;
		this.price = price;
		this.title = title;
		this.description = description;
	}

	public boolean isPurchasable() {
		// A MANAGED product can be bought only while it is neither PENDING nor PURCHASED; every
		// other type is always purchasable.
		if (skuType == ProductType.MANAGED) {
			return state != PurchaseReceipt.PENDING && state != PurchaseReceipt.PURCHASED;
		} else {
			return true;
		}
	}

	public ProductType getSkuType() {
		return skuType;
	}

	public String getSku() {
		return sku;
	}

	public void setState(PurchaseReceipt state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "SkuDetails [state=" + state + ", skuType=" + skuType + ", sku="
				+ sku + ", price=" + price + ", title=" + title
				+ ", description=" + description + "]";
	}

}
