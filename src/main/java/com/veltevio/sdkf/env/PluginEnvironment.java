package com.veltevio.sdkf.env;

/**
 * The environment that PluginManager keeps; nothing reads it yet.
 */
public class PluginEnvironment {
}
