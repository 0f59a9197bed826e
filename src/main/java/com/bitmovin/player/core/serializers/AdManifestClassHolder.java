/*
 * Provides one shared AdBreakSerializer tied to the Kotlin class of DefaultAdBreak; the private
 * constructor and static initializer make INSTANCE the only instance.
 */
package com.bitmovin.player.core.serializers;

import com.bitmovin.player.core.ads4.DefaultAdBreak;

import kotlin.jvm.internal.Reflection;

public final class AdManifestClassHolder extends AdBreakSerializer {

    public static final AdManifestClassHolder INSTANCE;

    private AdManifestClassHolder() {
        super(Reflection.getOrCreateKotlinClass(DefaultAdBreak.class));
    }

    static {
        AdManifestClassHolder adManifestClassHolder = new AdManifestClassHolder();
        INSTANCE = adManifestClassHolder;
    }
}
