/*
 * Defines one shared logging configuration for offline events: a fixed tag and, for each log
 * level, a list of Kotlin class objects for the OfflineEvent subtypes that belong to that level.
 * The static initializer builds the lists once. Every getter call returns those same stored lists.
 */
package com.bitmovin.player.core.logging;

import com.bitmovin.player.api.event.OfflineEvent;
import com.bitmovin.player.api.logging.LoggingEventConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

public final class OfflineLoggingConfig implements LoggingEventConfig {
    /**
     * INSTANCE is created before the static block fills the lists. This causes no problem, because
     * the constructor reads nothing and the getters read the fields only when they are called.
     */
    public static final OfflineLoggingConfig INSTANCE = new OfflineLoggingConfig();

    @Override
    public String getTag() {
        return tag;
    }
    @Override
    public List getErrorEvents() {
        return errorEvents;
    }

    @Override
    public List getWarningEvents() {
        return warningEvents;
    }

    @Override
    public List getInfoEvents() {
        return infoEvents;
    }

    @Override
    public List getDebugEvents() {
        return debugEvents;
    }

    private static final String tag = "BitmovinOffline";
    private static final List errorEvents;
    private static final List warningEvents;
    private static final List infoEvents;
    private static final List debugEvents;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Any instance of this class equals any other, which matches the constant hash code.
        if (!(other instanceof OfflineLoggingConfig)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 922008909;
    }

    @Override
    public String toString() {
        return "OfflineLoggingEventConfig";
    }

    private OfflineLoggingConfig() {}

    static {
        errorEvents = CollectionsKt.listOf(Reflection.getOrCreateKotlinClass(OfflineEvent.Error.class));
        warningEvents = CollectionsKt.listOf(Reflection.getOrCreateKotlinClass(OfflineEvent.Warning.class));
        infoEvents = CollectionsKt.listOf(Reflection.getOrCreateKotlinClass(OfflineEvent.Info.class));
        debugEvents = CollectionsKt.emptyList();
    }
}
