/*
 * Maps player events to log levels under the tag "BitmovinPlayer". Each level getter returns a
 * list of Kotlin class objects for the PlayerEvent subtypes handled at that level. The constructor
 * is private, so only the shared INSTANCE exists, and all four lists are built once in the static
 * initializer when the class loads. Error and warning each get a single-entry list, info gets
 * fifty event types and debug gets three. The getters return the stored lists themselves, so every
 * caller sees the same list objects.
 */
package com.bitmovin.player.core.logging;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.logging.LoggingEventConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class PlayerLoggingConfig implements LoggingEventConfig {
    /**
     * INSTANCE is constructed before the static block assigns the lists. This works because the
     * constructor touches no field and the getters read the static fields only at call time.
     */
    public static final PlayerLoggingConfig INSTANCE = new PlayerLoggingConfig();

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public List getErrorEvents() {
        // Contains only the PlayerEvent.Error class.
        return errorEvents;
    }

    @Override
    public List getWarningEvents() {
        return warningEvents;
    }

    @Override
    public List getInfoEvents() {
        // Returns the fifty-entry info list, which includes PlayerEvent.Info along with ad, cast,
        // cue, playback, seek, stall, time-shift, source and VR events.
        return infoEvents;
    }

    @Override
    public List getDebugEvents() {
        // Holds CastTimeUpdated, FrameAboutToBeRendered and TimeChanged, the three types kept out
        // of the info list.
        return debugEvents;
    }

    private static final String tag = "BitmovinPlayer";
    private static final List errorEvents;
    private static final List warningEvents;
    private static final List infoEvents;
    private static final List debugEvents;

    /**
     * Treats every PlayerLoggingConfig as equal. Because the constructor is private and only
     * INSTANCE is created, this compares the one instance, and the fixed hash code keeps hashing
     * consistent with it.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlayerLoggingConfig)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A fixed constant, so equal instances always hash alike.
        return -1472316335;
    }

    @Override
    public String toString() {
        // The returned text differs from the class name and reads PlayerLoggingEventConfig.
        return "PlayerLoggingEventConfig";
    }

    private PlayerLoggingConfig() {}

    static {
        // listOf with one argument yields an immutable single-element list.
        errorEvents = CollectionsKt.listOf(Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class));
        warningEvents = CollectionsKt.listOf(Reflection.getOrCreateKotlinClass(PlayerEvent.Warning.class));
        // Reflection.getOrCreateKotlinClass converts each Java class to its Kotlin KClass, and the
        // array form of listOf wraps the fifty entries, which are kept in alphabetical order.
        // Placing an event type at a different level means moving its entry between these lists.
        infoEvents = CollectionsKt.listOf(new KClass[]{Reflection.getOrCreateKotlinClass(PlayerEvent.Active.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdBreakFinished.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdClicked.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdError.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdFinished.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdLinearityChanged.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdManifestLoad.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdManifestLoaded.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdQuartile.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdScheduled.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdSkipped.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AdStarted.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.AudioPlaybackQualityChanged.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.CastAvailable.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.CastStart.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.CastStarted.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.CastStopped.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.CastWaitingForDevice.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.CueEnter.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.CueExit.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Destroy.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.DroppedVideoFrames.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.DvrWindowExceeded.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Impression.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Inactive.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Info.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.LicenseValidated.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Metadata.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Muted.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Paused.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.PlaybackFinished.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Play.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Playing.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.PlaylistTransition.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Ready.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.RenderFirstFrame.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Seek.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Seeked.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.SourceAdded.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.SourceRemoved.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.StallEnded.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.StallStarted.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.TimeShift.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.TimeShifted.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.Unmuted.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.VideoPlaybackQualityChanged.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.VideoSizeChanged.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.VrStereoChanged.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.VrViewingDirectionChange.class),
                Reflection.getOrCreateKotlinClass(PlayerEvent.VrViewingDirectionChanged.class)});
        // These three types are the debug-level entries, and none of them appears in any other
        // list here.
        debugEvents = CollectionsKt.listOf(new KClass[]{Reflection.getOrCreateKotlinClass(PlayerEvent.CastTimeUpdated.class), Reflection.getOrCreateKotlinClass(PlayerEvent.FrameAboutToBeRendered.class), Reflection.getOrCreateKotlinClass(PlayerEvent.TimeChanged.class)});
    }
}
