package com.veltevio.sdkf.inject;

import com.veltevio.sdkf.config.Config;

import java.io.File;

public class DexInjectorManager {

    private static final DexInjectorManager instance = new DexInjectorManager();

    public static DexInjectorManager getInstance() {
        return instance;
    }

    /**
     * Makes the dex files extracted from the plugin APK read-only: Android 14 refuses to load code
     * from a writable file.
     */
    public void prepare(File apk) {
        File[] dexes = new File(Config.dexDir).listFiles();
        if (dexes != null) {
            for (File dex : dexes) {
                dex.setReadOnly();
            }
        }
    }
}
