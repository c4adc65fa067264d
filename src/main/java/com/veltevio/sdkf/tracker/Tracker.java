package com.veltevio.sdkf.tracker;

/**
 * The tracker that PluginManager keeps; nothing reads it yet.
 */
public interface Tracker {
}
