/*
 * Supplies a single shared AdBreakSerializer bound to the Kotlin class of BitmovinAdBreak, created
 * once in the static initializer and exposed through INSTANCE.
 */
package com.bitmovin.player.core.serializers;

import com.bitmovin.player.core.ads3.BitmovinAdBreak;

import kotlin.jvm.internal.Reflection;

public final class CoreClassHolder extends AdBreakSerializer {

    public static final CoreClassHolder INSTANCE;

    private CoreClassHolder() {
        super(Reflection.getOrCreateKotlinClass(BitmovinAdBreak.class));
    }

    static {
        CoreClassHolder coreClassHolder = new CoreClassHolder();
        INSTANCE = coreClassHolder;
    }
}
