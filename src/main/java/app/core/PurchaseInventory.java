/*
 * Keeps two static maps keyed by SKU id, one of SKU details and one of purchases, loaded from
 * files by initialize and written back by savePurchases. initialize must run before the other
 * methods, because both maps are null until then. recordPurchase sets the SKU's state, then
 * updates an existing purchase or adds a new one with quantity 1.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PurchaseInventory {

	private static HashMap<String, SkuDetails> skuMap;

	private static HashMap<String, Purchase> purchaseMap;

	private static Context context;

	public static void initialize(Context c) {
		Log2.logCurrentMethod();
		context = c;
		// A map is loaded only while null, so later calls keep the in-memory maps but still
		// replace the context.
		if (purchaseMap == null)
			purchaseMap = (HashMap<String, Purchase>) ObjectStorage.loadObject(context, "purchase_map.db");
		if (skuMap == null)
			skuMap = (HashMap<String, SkuDetails>) ObjectStorage.loadObject(context, "sku_map.db");
		// If loading yielded null, an empty map is created instead.
		if (purchaseMap == null) {
			Log2.debug("Creating new instanse of purchase map");
			purchaseMap = new HashMap<String, Purchase>();
		}
		if (skuMap == null) {
			Log2.debug("Creating new instanse of Sku map");
			skuMap = new HashMap<String, SkuDetails>();
		}
	}

	public static SkuDetails getSku(String id) {
		Log2.logCurrentMethod();
		return skuMap.get(id);
	}

	public static boolean hasSku(String id) {
		Log2.logCurrentMethod();
		return skuMap.containsKey(id);
	}

	public static void addSku(SkuDetails ua) {
		Log2.logCurrentMethod();
		skuMap.put(ua.getSku(), ua);
	}

	private static void putPurchase(Purchase u) {
		Log2.logCurrentMethod();
		purchaseMap.put(u.getSkuId(), u);
	}

	public static boolean hasPurchase(String id) {
		Log2.logCurrentMethod();
		return purchaseMap.containsKey(id);
	}

	public static List<String> getPurchaseIds() {
		Log2.logCurrentMethod();
		return new ArrayList<String>(purchaseMap.keySet());
	}

	/**
	 * Returns the existing purchase's quantity after updating it, or 1 for a new entry. An unknown
	 * SKU is logged and still recorded, with type UNKNOWN.
	 */
	public static int recordPurchase(String orderId, String sku, Billing.PurchaseReceipt state, long time, String payload) {
		Log2.logCurrentMethod();
		Billing.ProductType type = Billing.ProductType.UNKNOWN;
		if (hasSku(sku)) {
			SkuDetails d = getSku(sku);
			type = d.getSkuType();
			d.setState(state);
		} else {
			Log2.error(new IllegalArgumentException(
					"SKU id : " + sku + " miss match ,for skuMap to app world"));
		}
		if (hasPurchase(sku)) {
			Purchase c = purchaseMap.get(sku);
			c.updateOrder(orderId, state, time, payload);
			Log2.debug("updating purchase in inventory : " + c);
			return c.getQuantity();
		}
		Purchase u = new Purchase(orderId, sku, type, state,
				time, payload, 1);
		putPurchase(u);
		Log2.debug("adding purchase in inventory : " + u);
		return 1;
	}

	/**
	 * Nothing reaches storage until this is called; recordPurchase changes memory only.
	 */
	public static void savePurchases() {
		Log2.logCurrentMethod();
		ObjectStorage.saveObject(context, "purchase_map.db", purchaseMap);
		ObjectStorage.saveObject(context, "sku_map.db", skuMap);
	}

}
