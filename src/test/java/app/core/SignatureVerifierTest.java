/*
 * Checks SignatureVerifier.verify against data signed here with a fresh RSA key: it returns the
 * parsed orders only when the signature, the key and a nonce that generateNonce handed out all
 * match, and null otherwise.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    /**
     * Signs the text's bytes with SHA1withRSA and encodes the result in Base64 on one line, the
     * form verify takes its signature and key in.
     */
    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /**
     * Builds purchase JSON holding the nonce and one order, whose purchaseState 0 reads back as
     * PURCHASED.
     */
    private static String purchase(long nonce, String productId) {
        return "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":7,\"purchaseState\":0}]}";
    }

    @Test
    public void onlyDataSignedWithTheKeyForANonceOfThisAppIsAccepted() throws Exception {
        // a key pair made for this test alone
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        String data = purchase(SignatureVerifier.generateNonce(), "atc_propack");
        String signature = sign(keys, data);
        // A changed product id, an empty signature or a key string other than the generated one
        // each give null, and none of them uses up the nonce, as the accepted call below shows.
        assertNull(SignatureVerifier.verify(data.replace("atc_propack", "atc_other"), signature, publicKey));
        assertNull(SignatureVerifier.verify(data, "", publicKey));
        assertNull(SignatureVerifier.verify(data, signature, "YOUR_BASE64_ENCODED_PUBLIC_KEY"));

        List<SignatureVerifier.PurchaseData> purchases = SignatureVerifier.verify(data, signature, publicKey);
        assertEquals(1, purchases.size());
        assertEquals("atc_propack", purchases.get(0).signedData);
        assertEquals("o1", purchases.get(0).signature);
        assertEquals("n1", purchases.get(0).notifyId);
        assertEquals(Billing.PurchaseReceipt.PURCHASED, purchases.get(0).state);
        // the nonce is used up, and one this app never sent is refused
        assertNull(SignatureVerifier.verify(data, signature, publicKey));
        String unknown = purchase(42L, "atc_propack");
        assertNull(SignatureVerifier.verify(unknown, sign(keys, unknown), publicKey));
    }
}
