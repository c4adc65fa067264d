/*
 * Prunes the optimized-dex folder by age: each entry modified before the given APK is deleted, and
 * a folder goes with all that it holds. A missing folder makes listFiles return null, and then
 * nothing happens.
 */
package com.veltevio.sdkf.inject;

import android.content.Context;

import com.veltevio.sdkf.config.Config;
import com.veltevio.sdkf.util.FileUtil;

import java.io.File;

public class DexOptimizer {

    /**
     * Removes what an older plugin APK left in the optimized-dex folder.
     */
    public static void optimize(Context context, File apk) {
        File[] outputs = new File(Config.optimizedDir).listFiles();
        if (outputs != null) {
            for (File output : outputs) {
                if (output.lastModified() < apk.lastModified()) {
                    FileUtil.delete(output.getPath());
                }
            }
        }
    }
}
