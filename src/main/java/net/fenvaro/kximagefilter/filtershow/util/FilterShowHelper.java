/*
 * Answers a fixed flag: shouldUseVersions always returns true, with no configuration.
 */
package net.fenvaro.kximagefilter.filtershow.util;

public class FilterShowHelper {
    public static final boolean shouldUseVersions() {
        return true;
    }
}
