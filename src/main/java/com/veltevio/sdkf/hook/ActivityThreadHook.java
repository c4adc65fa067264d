/*
 * Keeps one shared instance that reads or swaps the mInstrumentation field of the process's
 * ActivityThread. The test checks that after start the field holds an InstrumentationProxy. Both
 * accessors wrap every reflective failure in IllegalStateException.
 */
package com.veltevio.sdkf.hook;

import android.app.Instrumentation;

import java.lang.reflect.Field;

/**
 * Reads and replaces the Instrumentation of the current ActivityThread, by reflection.
 */
public class ActivityThreadHook {

    private static final ActivityThreadHook instance = new ActivityThreadHook();

    public static ActivityThreadHook getInstance() {
        return instance;
    }

    public Instrumentation getInstrumentation() {
        try {
            return (Instrumentation) instrumentationField().get(currentActivityThread());
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read mInstrumentation", e);
        }
    }

    public void setInstrumentation(Instrumentation instrumentation) {
        try {
            instrumentationField().set(currentActivityThread(), instrumentation);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to replace mInstrumentation", e);
        }
    }

    private static Object currentActivityThread() throws Exception {
        // currentActivityThread is a static method, so invoke takes null as its receiver.
        return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
    }

    private static Field instrumentationField() throws Exception {
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        // The field is private; without setAccessible, both get and set would throw
        // IllegalAccessException.
        field.setAccessible(true);
        return field;
    }
}
