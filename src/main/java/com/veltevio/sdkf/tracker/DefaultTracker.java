/*
 * An empty Tracker implementation; Tracker declares no methods to implement.
 */
package com.veltevio.sdkf.tracker;

public class DefaultTracker implements Tracker {
}
