/*
 * Provides a core.b.q from a() and a core.b.r from b(); both return null.
 */
package com.bitmovin.player.core.z;

public final class p {
    public final com.bitmovin.player.core.b.q a() { return null; }
    public final com.bitmovin.player.core.b.r b() { return null; }
}
