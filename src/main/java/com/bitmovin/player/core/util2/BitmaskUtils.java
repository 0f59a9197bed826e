/*
 * Tests whether every bit of flagsToVerify is set in baseFlags. For example, base 6 with flags 4
 * gives true, and flags 0 always gives true.
 */
package com.bitmovin.player.core.util2;

public abstract class BitmaskUtils {

    /**
     * Checks if all the flags in [flagsToVerify] are present in [baseFlags].
     */
    public static final boolean hasAllFlags(int baseFlags, int flagsToVerify) {
        return (baseFlags & flagsToVerify) == flagsToVerify;
    }
}
