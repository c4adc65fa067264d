/*
 * Keeps one shared instance whose notifyDexLoaded only writes a debug line tagged ModuleHelper; it
 * holds no state.
 */
package com.veltevio.sdkf.module;

import com.veltevio.sdkf.util.Logger;

public class ModuleHelper {

    private static final ModuleHelper instance = new ModuleHelper();

    public static ModuleHelper getInstance() {
        return instance;
    }

    public void notifyDexLoaded() {
        Logger.log("ModuleHelper", "dex loaded");
    }
}
