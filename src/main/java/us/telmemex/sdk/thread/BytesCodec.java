package us.telmemex.sdk.thread;

import android.util.Base64;

/**
 * Base64 text of bytes on a single line, as header values need it.
 */
public final class BytesCodec {
    private BytesCodec() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
