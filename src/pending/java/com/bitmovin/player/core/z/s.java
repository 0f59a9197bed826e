/*
 * Module with three accessors, for core.b.k, core.g.y and core.ads.L, each returning null.
 */
package com.bitmovin.player.core.z;

public final class s {
    public final com.bitmovin.player.core.b.k a() { return null; }
    public final com.bitmovin.player.core.g.y b() { return null; }
    public final com.bitmovin.player.core.ads.L c() { return null; }
}
