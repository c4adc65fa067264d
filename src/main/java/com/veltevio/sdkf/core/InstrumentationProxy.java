package com.veltevio.sdkf.core;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stands in the ActivityThread for the original Instrumentation and passes on to it the calls that
 * create and start activities, and the call that ends an instrumented run.
 */
public class InstrumentationProxy extends Instrumentation {

    private final Instrumentation origin;

    public InstrumentationProxy(Instrumentation origin) {
        this.origin = origin;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return origin.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        origin.callActivityOnCreate(activity, icicle);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        return origin.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        origin.finish(resultCode, results);
    }
}
