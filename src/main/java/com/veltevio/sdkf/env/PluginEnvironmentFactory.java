/*
 * Builds a fresh, empty PluginEnvironment on each call to create.
 */
package com.veltevio.sdkf.env;

public class PluginEnvironmentFactory {

    public static PluginEnvironment create() {
        return new PluginEnvironment();
    }
}
