/*
 * Measures a file, or a whole folder tree, in bytes with sizeOf, then scales the total to the unit
 * that getFileSize is asked for.
 */
package com.lenovo.framework.util;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size of the file (a folder counts all files below it) in the unit sizeType names
     * (1 B, 2 KB, 3 MB, 4 GB), rounded to two decimals. A missing path has size 0.
     */
    public static double getFileSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        // Any sizeType other than 2, 3 or 4 reaches default and leaves the size in bytes.
        switch (sizeType) {
            case SIZETYPE_KB:
                size = size / 1024;
                break;
            case SIZETYPE_MB:
                size = size / (1024 * 1024);
                break;
            case SIZETYPE_GB:
                size = size / (1024 * 1024 * 1024);
                break;
            default:
                break;
        }
        // Example: 1,000,000 bytes as MB is 0.9537; times 100 that rounds to 95, which gives 0.95.
        return Math.round(size * 100) / 100.0;
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long total = 0;
            File[] children = file.listFiles();
            // listFiles returns null for a folder that can't be read, so such a folder counts as
            // 0.
            if (children != null) {
                for (File child : children) {
                    total += sizeOf(child);
                }
            }
            return total;
        }
        return file.length();
    }
}
