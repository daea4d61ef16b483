/*
 * Computes the 32-byte HMAC-SHA256 of message under key. Every failure, checked or runtime, from
 * Mac or from the key spec surfaces as an IllegalStateException.
 */
package app.sdk.internal.lib.common.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The keyed digest that signs the login server's requests (HMAC-SHA256). */
public class CipherUtils {
    public static byte[] a(byte[] message, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(message);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
