/*
 * Hashes a string once in the constructor and keeps the 16-byte MD5 result; hexString turns it
 * into text through Md5Util.toHex.
 */
package com.lenovo.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes, e.g. new Digest("123456").hexString() gives
 * "e14fcd72fc01736928c70c08a0328de5". Used for password parameters and cache file names.
 */
public class Digest {
    private final byte[] digest;

    public Digest(String text) {
        // Every Java platform must provide MD5 and UTF-8, so both checked exceptions are rethrown
        // unchecked instead of being declared.
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, 32 characters.
     */
    public String hexString() {
        return Md5Util.toHex(digest);
    }
}
