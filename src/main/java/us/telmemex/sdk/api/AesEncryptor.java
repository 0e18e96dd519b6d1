/*
 * Encrypts byte arrays with AES in CBC mode with PKCS5 padding, under one key decoded from the
 * constructor string by BytesCodec, and returns the ciphertext as Base64 bytes. Callers get a
 * random IV from generateIv and must pass that same IV to encrypt and to whoever decrypts.
 */
package us.telmemex.sdk.api;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import us.telmemex.sdk.thread.BytesCodec;

public final class AesEncryptor {
    private final byte[] key;
    private final SecureRandom random;

    public AesEncryptor(final String base64Key) {
        random = new SecureRandom();
        key = BytesCodec.decode(base64Key);
    }

    public final byte[] encrypt(final byte[] content, final byte[] iv) {
        try {
            final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            final IvParameterSpec ivSpec = new IvParameterSpec(iv);

            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            final byte[] encrypted = cipher.doFinal(content);

            return Base64.encode(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            // Any cipher error, such as a key length AES rejects, surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public final byte[] generateIv() {
        // 16 bytes, the AES block size, which is the IV length CBC requires.
        final byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }
}
