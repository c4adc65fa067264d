package com.veltevio.sdkf.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short Toast, posted to the main thread when called off it.
     */
    public static void show(final String text) {
        final Runnable r = () -> Toast.makeText(ContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
