package com.veltevio.sdk.access;

/**
 * The entry object of a plugin dex. PluginManager creates it through a public constructor that
 * takes a Context.
 */
public interface IGPApi {
}
