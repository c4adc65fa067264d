package com.veltevio.sdkf.plugin;

public class PluginConfig {
    /** The plugin's config JSON inside its APK: its version and the dex files that it holds. */
    public static final String configFileName = "plugin_config.json";
}
