/*
 * Supplies a new random identifier as a standard 36-character hyphenated UUID string, different on
 * each call.
 */
package net.milalio.milalio.utils;

import java.util.UUID;

public final class CommonUtil {

    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }
}
