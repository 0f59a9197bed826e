/*
 * Module whose single accessor a() returns null for a core.ads2.E.
 */
package com.bitmovin.player.core.z;

public final class w {
    public final com.bitmovin.player.core.ads2.E a() { return null; }
}
