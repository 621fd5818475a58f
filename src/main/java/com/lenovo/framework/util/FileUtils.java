/*
 * Makes sure folders exist before files are written into them; prepareFile calls ensureDir for the
 * parent folder.
 */
package com.lenovo.framework.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Creates the folder (and its parents) if missing.
     * @return true when the folder exists afterwards
     */
    public static boolean ensureDir(String dir) {
        File file = new File(dir);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists. A plain file at the path makes both checks false.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Makes the parent folder of path exist, so a file can be written there. If path itself is a
     * folder, a new empty file named prefix + random digits is created in it instead.
     * @return the file to write, or null when it can't be created
     */
    public static File prepareFile(String path, String prefix) {
        File file = new File(path);
        try {
            if (file.isDirectory()) {
                // With a null suffix, createTempFile ends the name in ".tmp".
                return File.createTempFile(prefix, null, file);
            }
            // getAbsoluteFile gives a bare name such as "a.txt" a parent (the working folder)
            // instead of null.
            ensureDir(file.getAbsoluteFile().getParent());
            return file;
        } catch (IOException e) {
            DebugLog.logError(e);
            return null;
        }
    }
}
