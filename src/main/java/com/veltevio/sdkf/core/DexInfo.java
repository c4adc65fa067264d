/*
 * Describes one dex entry of a plugin's config JSON: its file name, path, loading class, a
 * new-instance flag, its priority, a set of interface names and the entry object once one exists.
 * compare reads only priority, so any instance can serve as the comparator. Sorting with it puts
 * the lower priority first, as the test sees with ads.dex (1) ahead of pay.dex (2).
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdk.access.IGPApi;

import java.util.Comparator;
import java.util.HashSet;

/**
 * One dex file of the plugin, as its config JSON describes it. As a Comparator it orders dex files
 * by ascending priority.
 */
public class DexInfo implements Comparator<DexInfo> {

    private String name;

    private String path;

    private String dummyClass;

    private boolean newInstance;

    private int priority;

    private HashSet<String> interfaces;

    private IGPApi api;

    @Override
    public int compare(DexInfo a, DexInfo b) {
        // Integer.compare avoids the overflow that subtracting two far-apart priorities could
        // give, such as Integer.MIN_VALUE minus 1.
        return Integer.compare(a.priority, b.priority);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDummyClass() {
        return dummyClass;
    }

    public void setDummyClass(String dummyClass) {
        this.dummyClass = dummyClass;
    }

    public boolean isNewInstance() {
        return newInstance;
    }

    public void setNewInstance(boolean newInstance) {
        this.newInstance = newInstance;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public HashSet<String> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(HashSet<String> interfaces) {
        this.interfaces = interfaces;
    }

    public IGPApi getApi() {
        return api;
    }

    public void setApi(IGPApi api) {
        this.api = api;
    }

    @Override
    public String toString() {
        return name + "(priority " + priority + ")";
    }
}
