package com.veltevio.sdkf.loader;

import android.content.Context;

import com.veltevio.sdkf.core.PluginInfo;

import java.io.IOException;
import java.util.zip.ZipFile;

public class PluginLoader {

    /**
     * Opens the plugin APK as a zip archive and logs what it holds; throws IOException when it can't.
     */
    public static void load(Context context, String apkPath, PluginInfo pluginInfo) throws IOException {
        try (ZipFile apk = new ZipFile(apkPath)) {
            PluginLog.log("load " + pluginInfo.getName() + ": " + apk.size() + " entries");
        }
    }
}
