/*
 * Writes each message at debug level under the tag PluginLog.
 */
package com.veltevio.sdkf.loader;

import com.veltevio.sdkf.util.Logger;

public class PluginLog {

    public static void log(String msg) {
        Logger.log("PluginLog", msg);
    }
}
