/*
 * Verifies signed purchase data in two steps: an RSA SHA1 signature check against the Base64
 * public key, then a nonce check against the set filled by generateNonce. Requests register a
 * nonce before sending and drop it on failure, and verify drops it on success, so each nonce
 * accepts one set of data.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks the market's signed purchase data against the app's public key and the nonces this app
 * sent; anything it cannot verify is refused.
 */
public final class SignatureVerifier {
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Shared by all requests; every access goes through a synchronized static method.
	 */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	/**
	 * One purchase; signedData holds its product id and signature its order id, as BillingService
	 * hands them on.
	 */
	public static class PurchaseData {
		public final Billing.PurchaseReceipt state;
		public final String notifyId;
		public final String signedData;
		public final String signature;
		public final long time;
		public final String developerData;

		PurchaseData(Billing.PurchaseReceipt state, String notifyId, String productId, String orderId, long time,
				String developerData) {
			this.state = state;
			this.notifyId = notifyId;
			this.signedData = productId;
			this.signature = orderId;
			this.time = time;
			this.developerData = developerData;
		}
	}

	public static synchronized long generateNonce() {
		long nonce = random.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	public static synchronized void removeNonce(long nonce) {
		knownNonces.remove(nonce);
	}

	private static synchronized boolean isNonceKnown(long nonce) {
		return knownNonces.contains(nonce);
	}

	/**
	 * @return the purchases in signedData, or null when the signature does not verify with the
	 *         key or the nonce is not one this app sent
	 */
	public static ArrayList<PurchaseData> verify(String signedData, String signature, String base64PublicKey) {
		// The signature is checked before the JSON is parsed, so unsigned data is never read. An
		// empty signature fails without building a key.
		if (signedData == null || TextUtils.isEmpty(signature) || !isSigned(signedData, signature, base64PublicKey)) {
			Log2.warn("Purchase data is not signed with the app's key");
			return null;
		}
		try {
			JSONObject data = new JSONObject(signedData);
			// A missing nonce reads as 0, which passes only if 0 was generated.
			long nonce = data.optLong("nonce");
			if (!isNonceKnown(nonce)) {
				Log2.warn("Unknown nonce: " + nonce);
				return null;
			}
			// Removed once used, so the same signed data is refused if it is verified again.
			removeNonce(nonce);
			JSONArray orders = data.optJSONArray("orders");
			ArrayList<PurchaseData> purchases = new ArrayList<PurchaseData>();
			// A missing orders array yields an empty list, not null. A missing purchaseState,
			// productId or purchaseTime throws, and the whole call returns null.
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				purchases.add(new PurchaseData(Billing.PurchaseReceipt.fromIndex(order.getInt("purchaseState")),
						order.optString("notificationId", null), order.getString("productId"),
						order.optString("orderId", ""), order.getLong("purchaseTime"),
						order.optString("developerPayload", null)));
			}
			return purchases;
		} catch (JSONException e) {
			Log2.error("Unreadable purchase data", e);
			return null;
		}
	}

	private static boolean isSigned(String signedData, String signature, String base64PublicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// getBytes encodes the signed text in the platform's default charset.
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			Log2.error("Signature check failed", e);
		} catch (IllegalArgumentException e) {
			Log2.error("Key or signature is not Base64", e);
		}
		// Any key or signature problem counts as not signed.
		return false;
	}
}
