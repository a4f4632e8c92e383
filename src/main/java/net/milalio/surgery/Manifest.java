/*
 * Holds the app's declared custom permission name as a string constant for code lookups.
 */
package net.milalio.surgery;

public final class Manifest {
    public static final class permission {
        public static final String surgery="getui.permission.GetuiService.net.milalio.surgery";
    }
}
