package com.orhanobut.wasp.utils;

/**
 * NONE: requests are not logged. It is the only level.
 */
public enum LogLevel {
    NONE
}
