/*
 * Reads whole files into text and deletes files or folder trees.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

    public static StringBuilder readFile(String path, String charset) throws IOException {
        return new StringBuilder(new String(Files.readAllBytes(new File(path).toPath()), charset));
    }

    /**
     * Deletes a file, or a folder with all that it holds.
     */
    public static void delete(String path) {
        File file = new File(path);
        // listFiles returns null for a plain or missing file, so the recursion stops there.
        // Children go first because File.delete can't remove a folder that still holds anything.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }
}
