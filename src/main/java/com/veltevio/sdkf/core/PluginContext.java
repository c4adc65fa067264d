/*
 * Wraps a host context so that resource and asset lookups go to the plugin, while every other call
 * reaches the base context. Both getters read pluginInfo on each call, so they return null until
 * its setters have run.
 */
package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The host's context, answering with the plugin's Resources and AssetManager.
 */
public class PluginContext extends ContextWrapper {

    private final PluginInfo pluginInfo;

    public PluginContext(Context base, PluginInfo pluginInfo) {
        super(base);
        this.pluginInfo = pluginInfo;
    }

    @Override
    public Resources getResources() {
        return pluginInfo.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return pluginInfo.getAssetManager();
    }
}
