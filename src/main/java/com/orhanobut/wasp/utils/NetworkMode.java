package com.orhanobut.wasp.utils;

/**
 * LIVE sends every request to the network; it is the only mode.
 */
public enum NetworkMode {
    LIVE
}
