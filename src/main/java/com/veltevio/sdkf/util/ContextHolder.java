package com.veltevio.sdkf.util;

import android.content.Context;

/**
 * Holds the application context for the plugin framework; the app sets it before PluginManager.init.
 */
public class ContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
