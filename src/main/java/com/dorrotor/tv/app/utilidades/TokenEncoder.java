package com.dorrotor.tv.app.utilidades;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request token scheme shared with the media service: AES over UTF-8 text, and Base64 for
 * the form fields and the encrypted answers (stream URLs, ad ids).
 */
public class TokenEncoder {
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private final SecretKeySpec key =
            new SecretKeySpec("dorrotor-tv-2.7!".getBytes(StandardCharsets.UTF_8), "AES");

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(Base64.getDecoder().decode(text));
    }
}
