/*
 * Turns bytes into lower-case MD5 hex. getFileMd5 streams a file through MessageDigest, and toHex,
 * which Digest also uses, renders any digest as text.
 */
package com.lenovo.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5
 */
public class Md5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex MD5 of the file's bytes, or null when the file can't be read.
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reading 8 KB at a time keeps memory use flat however large the file is.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            DebugLog.logError(e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            if (in != null) {
                try {
                    // A close failure is ignored, because by then the digest has been computed or
                    // the read error has been logged.
                    in.close();
                } catch (IOException e) {
                    // pass
                }
            }
        }
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension. Byte 0xAB is -85, shifting it right gives
            // 0xFFFFFFFA, and masking leaves 0xa, so "ab" is written.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
