package com.veltevio.sdkf.clean;

import com.veltevio.sdkf.config.Config;
import com.veltevio.sdkf.util.FileUtil;

public class PluginCleaner {

    /**
     * Removes the config JSON that reading the plugin info extracted.
     */
    public static void clean() {
        FileUtil.delete(Config.infoDir);
    }
}
