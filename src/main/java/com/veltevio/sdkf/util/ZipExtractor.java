package com.veltevio.sdkf.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    public static class Result {
        public final boolean success;

        Result(boolean success) {
            this.success = success;
        }
    }

    /**
     * Writes the entry entryName of zip into destDir, at its path in the zip, or by its bare file
     * name when flatten is set. The result's success tells whether the entry was written.
     */
    public static Result extract(File zip, String destDir, String entryName, boolean flatten) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return new Result(false);
            }
            File out = new File(destDir, flatten ? new File(entryName).getName() : entryName);
            out.getParentFile().mkdirs();
            try (InputStream in = zipFile.getInputStream(entry)) {
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new Result(true);
        } catch (IOException e) {
            e.printStackTrace();
            return new Result(false);
        }
    }
}
