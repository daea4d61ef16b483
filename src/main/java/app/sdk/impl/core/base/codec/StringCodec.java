package app.sdk.impl.core.base.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The text encoding of payloads passed to and from the cloud-game host: Base64 of the UTF-8 text. */
public class StringCodec {
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text of an encoded payload; text that is not Base64 is returned as it came. */
    public static String decode(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
