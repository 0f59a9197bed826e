/*
 * Module whose single accessor a() returns null for a core.m.e.
 */
package com.bitmovin.player.core.z;

public final class y {
    public final com.bitmovin.player.core.m.e a() { return null; }
}
