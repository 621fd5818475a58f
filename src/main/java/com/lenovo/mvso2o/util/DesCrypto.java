/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, producing and accepting
 * Base64 text. Both directions derive the key the same way and use the same fixed IV, so
 * decrypt(encrypt(s, k), k) returns s for the same k.
 */
package com.lenovo.mvso2o.util;

import android.util.Base64;

import com.lenovo.framework.util.DebugLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCrypto {
    private static String keySuffix = "CHANGEME";
    private static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

    public static String encrypt(String data, String key) throws Exception {
        // The caller key is extended with keySuffix and cut to its first eight characters, the DES
        // key length; only those eight characters matter, so keys sharing them encrypt
        // identically.
        key = key + keySuffix;
        key = key.substring(0, 8);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        // String bytes use the platform default charset on both sides; Base64.DEFAULT inserts line
        // breaks, which decode accepts.
        byte[] encryptedData = cipher.doFinal(data.getBytes());
        DebugLog.info("encode:", Base64.encodeToString(encryptedData, Base64.DEFAULT));
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    public static String decrypt(String data, String key) throws Exception {
        key = key + keySuffix;
        key = key.substring(0, 8);
        byte[] encryptedData = Base64.decode(data, Base64.DEFAULT);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return new String(decryptedData);
    }
}
