/*
 * Singleton logging configuration for the player view, using the tag BitmovinPlayerView and
 * sorting player event classes by log level. Fullscreen, picture-in-picture and scaling-mode
 * events are info, Warning is warning, Error is error, and there are no debug events. Each getter
 * returns the same static list on every call, so all callers share one list per level.
 */
package com.bitmovin.player.ui.web.b;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.logging.LoggingEventConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class PlayerViewLoggingEventConfig implements LoggingEventConfig {
    private static final List debugEvents;
    private static final List errorEvents;
    /**
     * Static fields initialize in textual order, so INSTANCE exists before the event lists are
     * assigned; this works because the constructor touches no fields and the getters read the
     * lists only when called.
     */
    public static final PlayerViewLoggingEventConfig INSTANCE = new PlayerViewLoggingEventConfig();
    private static final String tag = "BitmovinPlayerView";
    private static final List infoEvents = CollectionsKt.listOf(new KClass[]{Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenDisabled.class), Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenEnabled.class), Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenEnter.class), Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenExit.class), Reflection.getOrCreateKotlinClass(PlayerEvent.PictureInPictureAvailabilityChanged.class), Reflection.getOrCreateKotlinClass(PlayerEvent.PictureInPictureEnter.class), Reflection.getOrCreateKotlinClass(PlayerEvent.PictureInPictureExit.class), Reflection.getOrCreateKotlinClass(PlayerEvent.ScalingModeChanged.class)});
    private static final List warningEvents = CollectionsKt.listOf(Reflection.getOrCreateKotlinClass(PlayerEvent.Warning.class));

    @Override // com.bitmovin.player.api.logging.LoggingEventConfig
    public String getTag() {
        return tag;
    }

    private PlayerViewLoggingEventConfig() {
    }

    static {
        // The error and debug lists are assigned in this block, which runs after the field
        // initializers above, so both are set before any getter can be reached.
        List listOf = CollectionsKt.listOf(Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class));
        errorEvents = listOf;
        debugEvents = CollectionsKt.emptyList();
    }

    @Override // com.bitmovin.player.api.logging.LoggingEventConfig
    public List getErrorEvents() {
        return errorEvents;
    }

    @Override // com.bitmovin.player.api.logging.LoggingEventConfig
    public List getWarningEvents() {
        return warningEvents;
    }

    @Override // com.bitmovin.player.api.logging.LoggingEventConfig
    public List getInfoEvents() {
        return infoEvents;
    }

    @Override // com.bitmovin.player.api.logging.LoggingEventConfig
    public List getDebugEvents() {
        return debugEvents;
    }

    @Override
    public int hashCode() {
        // Every instance of this class is equal under equals below, so a fixed hash keeps hashCode
        // consistent with it.
        return -1298341056;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof PlayerViewLoggingEventConfig);
    }

    @Override
    public String toString() {
        return "PlayerViewLoggingEventConfig";
    }
}
