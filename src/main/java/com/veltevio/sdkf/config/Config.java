package com.veltevio.sdkf.config;

import com.veltevio.sdkf.util.ContextHolder;

import java.io.File;

/**
 * The plugin framework's folders, under the app's files dir; ContextHolder must hold the context
 * before this class is first used.
 */
public class Config {
    private static final String root = ContextHolder.getContext().getFilesDir() + File.separator + "sdkf" + File.separator;

    public static String infoDir = root + "info";

    public static String dexDir = root + "dex";

    public static String optimizedDir = root + "odex";

    public static String libDir = root + "lib";

    public static void ensureDir(String dir) {
        new File(dir).mkdirs();
    }
}
