/*
 * Encrypts and decrypts strings with single DES in ECB mode and PKCS5 padding under one fixed key,
 * carrying ciphertext as Base64 text. decryptDes undoes encryptDes step by step: Base64 decode,
 * decrypt, then read the bytes as UTF-8.
 */
package com.youku.vr.baseproject.Utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    /**
     * DESKeySpec uses the first 8 bytes of the key text.
     */
    private static Key getKey(String key) throws Exception {
        Key key2 = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        return key2;
    }

    /**
     * Trims the input, encrypts in mode 1 (ENCRYPT_MODE), Base64-encodes with DEFAULT and trims
     * the trailing newline; if anything throws, the untrimmed input comes back.
     */
    public static String encryptDes(String data) {
        try {
            Key key = getKey("CHANGEME");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(1, key);
            data = new String(Base64.encode(cipher.doFinal(data.trim().getBytes("UTF-8")), 0)).trim();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Mode 2 is DECRYPT_MODE; on any failure the input string is returned as is.
     */
    public static String decryptDes(String data) {
        try {
            Key key = getKey("CHANGEME");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(2, key);
            data = new String(cipher.doFinal(Base64.decode(data.getBytes("UTF-8"), 0)), "UTF-8");
        } catch (Exception e) {
        }
        return data;
    }
}
