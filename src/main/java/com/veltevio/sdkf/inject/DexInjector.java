package com.veltevio.sdkf.inject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

public class DexInjector {

    /**
     * Puts the dex elements of dexPath in front of the host class loader's. Returns whether
     * dummyClass loads from the host class loader afterwards, true at once when it already does,
     * and false on any failure.
     */
    public static boolean inject(String dexPath, String optimizedDir, String libDir, String dummyClass) {
        ClassLoader host = DexInjector.class.getClassLoader();
        try {
            Class.forName(dummyClass, false, host);
            return true;
        } catch (ClassNotFoundException e) {
            // not there yet: inject it
        }
        try {
            DexClassLoader dexLoader = new DexClassLoader(dexPath, optimizedDir, libDir, host);
            Field pathList = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathList.setAccessible(true);
            Object hostList = pathList.get(host);
            Field dexElements = hostList.getClass().getDeclaredField("dexElements");
            dexElements.setAccessible(true);
            Object front = dexElements.get(pathList.get(dexLoader));
            Object back = dexElements.get(hostList);
            int n = Array.getLength(front);
            int m = Array.getLength(back);
            Object joined = Array.newInstance(front.getClass().getComponentType(), n + m);
            System.arraycopy(front, 0, joined, 0, n);
            System.arraycopy(back, 0, joined, n, m);
            dexElements.set(hostList, joined);
            Class.forName(dummyClass, false, host);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
