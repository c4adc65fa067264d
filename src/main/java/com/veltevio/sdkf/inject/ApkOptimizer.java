package com.veltevio.sdkf.inject;

import android.content.Context;

import java.io.File;

public class ApkOptimizer {

    /**
     * Makes the loaded plugin APK read-only, as Android 14 asks of files that code is loaded from.
     */
    public static void optimize(Context context, File apk) {
        apk.setReadOnly();
    }
}
