package com.dalsato.user.lcopanelmobileapp.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the CCAvenue parameters with the RSA public key the gateway returns (Base64, X.509).
 */
public class RSAUtility {

    /** Returns the Base64 cipher text, or null when the key or the encryption fails. */
    public static String encrypt(String plainText, String rsaPublicKey) {
        try {
            byte[] keyBytes = Base64.decode(rsaPublicKey.trim(), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
