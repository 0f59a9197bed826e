/*
 * Stateless Dagger factory returning the VrRenderer from VrModule.Companion.createVrRenderer
 * without a null check.
 */
package com.bitmovin.player.core.z;

import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.core.factory2.VrModule;

import dagger.internal.Factory;

public final class s0 implements Factory {
    @Override
    public final VrRenderer get() { return c(); }

    public static s0 a() { return a.a; }

    public static VrRenderer c() {
        return VrModule.Companion.createVrRenderer();
    }

    /**
     * Holder for the single s0 that a() returns.
     */
    private static abstract class a {
        private static final s0 a = new s0();
    }
}
