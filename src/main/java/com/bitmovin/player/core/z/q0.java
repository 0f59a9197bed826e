/*
 * Stateless Dagger factory for a media3 WebvttParser, taken from
 * WebvttModule.Companion.createWebvttParser and null-checked before it is returned.
 */
package com.bitmovin.player.core.z;

import androidx.media3.extractor.text.webvtt.WebvttParser;
import com.bitmovin.player.core.factory2.WebvttModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class q0 implements Factory {
    @Override
    public final WebvttParser get() { return c(); }

    public static q0 a() { return a.a; }

    public static WebvttParser c() {
        return Preconditions.checkNotNullFromProvides(
                WebvttModule.Companion.createWebvttParser()
        );
    }

    /**
     * Holder class, so the shared q0 is created only when a() first touches it.
     */
    private static abstract class a {
        private static final q0 a = new q0();
    }
}
