/*
 * Gathers what is known of one loaded plugin APK: its file name, version, path, the AssetManager,
 * Resources and Application made for it, and its dex entries. Every field but dexList starts null
 * and is filled through setters. dexList is created here, is final and grows only through addDex.
 * getDexList hands out the live list, so sorting or editing it changes this plugin's order; the
 * test reads its first and second entries after loading.
 */
package com.veltevio.sdkf.core;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * What PluginManager knows of the loaded plugin APK.
 */
public class PluginInfo {

    private String fileName;

    private String version;

    private String apkPath;

    private AssetManager assetManager;

    private Resources resources;

    private Application application;

    private final ArrayList<DexInfo> dexList = new ArrayList<DexInfo>();

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A plugin is named by its file name.
     */
    public String getName() {
        return fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public ArrayList<DexInfo> getDexList() {
        return dexList;
    }

    public void addDex(DexInfo dexInfo) {
        dexList.add(dexInfo);
    }

    @Override
    public String toString() {
        // dexList prints each DexInfo as its name and priority, such as "ads.dex(priority 1)".
        return "PluginInfo{name=" + fileName + ", version=" + version + ", apkPath=" + apkPath
                + ", resources=" + resources + ", application=" + application + ", dexList=" + dexList + "}";
    }
}
