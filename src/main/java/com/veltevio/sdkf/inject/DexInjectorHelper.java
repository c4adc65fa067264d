/*
 * Copies the native libraries of a plugin APK into libDir, through one shared instance. It lists
 * the zip's entries once, then walks Build.SUPPORTED_ABIS in the device's order of preference. It
 * stops after the first ABI for which some entry was extracted.
 */
package com.veltevio.sdkf.inject;

import android.content.Context;
import android.os.Build;

import com.veltevio.sdkf.util.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DexInjectorHelper {

    private static final DexInjectorHelper instance = new DexInjectorHelper();

    public static DexInjectorHelper getInstance() {
        return instance;
    }

    /**
     * Extracts the APK's native libraries for the first of the device's ABIs that it has into libDir.
     */
    public void install(Context context, String apkPath, String libDir) {
        try (ZipFile apk = new ZipFile(apkPath)) {
            List<? extends ZipEntry> entries = Collections.list(apk.entries());
            for (String abi : Build.SUPPORTED_ABIS) {
                boolean found = false;
                for (ZipEntry entry : entries) {
                    if (entry.getName().startsWith("lib/" + abi + "/")) {
                        // Each entry is extracted flat, so lib/arm64-v8a/libx.so lands as libx.so
                        // directly in libDir; once one extract succeeds, found stays true.
                        found |= ZipExtractor.extract(new File(apkPath), libDir, entry.getName(), true).success;
                    }
                }
                if (found) {
                    return;
                }
            }
        } catch (IOException e) {
            // If the APK can't be opened, the error is printed and nothing is extracted.
            e.printStackTrace();
        }
    }
}
