/*
 * Dagger Factory that assembles a PlayerImpl from 27 collaborators: playlist configuration, the
 * state store and event emitter, source registry and loading, playback and seek handling,
 * buffering, metadata, time translation, subtitles, and the cast session pieces. The constructor
 * and create() only store Provider references. get() resolves every provider in field order and
 * hands the results to newInstance(), which calls the PlayerImpl constructor with the same order.
 * Keeping the field, parameter and argument orders identical across all four members is what keeps
 * the wiring correct.
 */
package com.bitmovin.player.core.source2;

import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.core.buffer.BufferSettingsProcessingService;
import com.bitmovin.player.core.cast.CastPlaybackCoordinator;
import com.bitmovin.player.core.cast.RemoteControlHolder;
import com.bitmovin.player.core.cast.SessionCache;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.factories.PlayerEventBridge;
import com.bitmovin.player.core.factory.SourceController;
import com.bitmovin.player.core.factory.SourceTransitionListener;
import com.bitmovin.player.core.impression.ReporterLifecycle;
import com.bitmovin.player.core.metadata.PlaybackLifecycle;
import com.bitmovin.player.core.source3.ActivePeriodTranslator;
import com.bitmovin.player.core.store.StateStore;
import com.bitmovin.player.core.subtitle.ExternallyControlledSubtitleHandler;
import com.bitmovin.player.core.subtitle.SessionEvents;
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator;
import com.bitmovin.player.core.timeshift.SeekHandler;
import com.bitmovin.player.core.track.SessionMetadata;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistServiceFactory implements Factory<PlayerImpl> {
    /**
     * Fields are matched to PlayerImpl's constructor by position rather than by name, so the
     * declared type of each Provider is what identifies the dependency.
     */
    private final Provider<PlaylistConfig> playlistConfig;
    /**
     * The shared StateStore and EventEmitter2 that the built player receives alongside every other
     * collaborator.
     */
    private final Provider<StateStore> store;
    private final Provider<EventEmitter2> eventEmitter;
    private final Provider<SourceRegistryApi> sourceRegistry;
    private final Provider<SourceProvider> sourceProvider;
    /**
     * Local source loading and local player control, held next to the cast providers further down
     * so one PlayerImpl receives both the local and the remote playback paths.
     */
    private final Provider<PlaylistLoader> localSourceLoader;
    private final Provider<PlayerControl> localPlayer;
    private final Provider<ReporterLifecycle> disposable;
    private final Provider<SourceTransitionListener> playlistTransitioningService;
    /**
     * Holds the PlayerStateSync provider, the same type that TimeMapperFactory builds from a
     * store, an emitter and an ExoPlayerAdapter.
     */
    private final Provider<PlayerStateSync> exoPlayerPlaybackStateTranslator;
    private final Provider<PlaybackStateHandler> playbackProcessingService;
    /**
     * Holds the SeekHandler provider despite its field name.
     */
    private final Provider<SeekHandler> playheadModeProcessingService;
    private final Provider<SourceController> playlistApi;
    private final Provider<BufferApi> bufferApi;
    /**
     * Buffer settings processing travels with the public BufferApi so both reach the player
     * together.
     */
    private final Provider<BufferSettingsProcessingService> bufferSettingsProcessingService;
    private final Provider<PlaybackLifecycle> metadataService;
    private final Provider<ActivePeriodTranslator> activePeriodTranslator;
    private final Provider<PlayerEventBridge> playbackQualityTranslator;
    private final Provider<ExternallyControlledSubtitleHandler> externallyControlledSubtitleHandler;
    private final Provider<PlaybackTimeTranslator> playbackTimeTranslator;
    private final Provider<LocalStartOffsetService> startOffsetService;
    /**
     * Cast-related providers: remote control holder, session cache, cast player and its playback
     * coordinator.
     */
    private final Provider<RemoteControlHolder> remoteControlHolder;
    private final Provider<SessionCache> sessionCache;
    private final Provider<CastPlayer> castPlayer;
    private final Provider<CastPlaybackCoordinator> castPlaybackCoordinator;
    /**
     * Session events and session metadata come last. Their position must match the last two
     * PlayerImpl constructor parameters.
     */
    private final Provider<SessionEvents> sessionEvents;
    private final Provider<SessionMetadata> sessionMetadata;

    /**
     * Stores the providers without calling them, so building the factory never creates any
     * dependency.
     */
    public PlaylistServiceFactory(Provider<PlaylistConfig> playlistConfig, Provider<StateStore> store, Provider<EventEmitter2> eventEmitter, Provider<SourceRegistryApi> sourceRegistry, Provider<SourceProvider> sourceProvider, Provider<PlaylistLoader> localSourceLoader, Provider<PlayerControl> localPlayer, Provider<ReporterLifecycle> disposable, Provider<SourceTransitionListener> playlistTransitioningService, Provider<PlayerStateSync> exoPlayerPlaybackStateTranslator, Provider<PlaybackStateHandler> playbackProcessingService, Provider<SeekHandler> playheadModeProcessingService, Provider<SourceController> playlistApi, Provider<BufferApi> bufferApi, Provider<BufferSettingsProcessingService> bufferSettingsProcessingService, Provider<PlaybackLifecycle> metadataService, Provider<ActivePeriodTranslator> activePeriodTranslator, Provider<PlayerEventBridge> playbackQualityTranslator, Provider<ExternallyControlledSubtitleHandler> externallyControlledSubtitleHandler, Provider<PlaybackTimeTranslator> playbackTimeTranslator, Provider<LocalStartOffsetService> startOffsetService, Provider<RemoteControlHolder> remoteControlHolder, Provider<SessionCache> sessionCache, Provider<CastPlayer> castPlayer, Provider<CastPlaybackCoordinator> castPlaybackCoordinator, Provider<SessionEvents> sessionEvents, Provider<SessionMetadata> sessionMetadata) {
        this.playlistConfig = playlistConfig;
        this.store = store;
        this.eventEmitter = eventEmitter;
        this.sourceRegistry = sourceRegistry;
        this.sourceProvider = sourceProvider;
        this.localSourceLoader = localSourceLoader;
        this.localPlayer = localPlayer;
        this.disposable = disposable;
        this.playlistTransitioningService = playlistTransitioningService;
        this.exoPlayerPlaybackStateTranslator = exoPlayerPlaybackStateTranslator;
        this.playbackProcessingService = playbackProcessingService;
        this.playheadModeProcessingService = playheadModeProcessingService;
        this.playlistApi = playlistApi;
        this.bufferApi = bufferApi;
        this.bufferSettingsProcessingService = bufferSettingsProcessingService;
        this.metadataService = metadataService;
        this.activePeriodTranslator = activePeriodTranslator;
        this.playbackQualityTranslator = playbackQualityTranslator;
        this.externallyControlledSubtitleHandler = externallyControlledSubtitleHandler;
        this.playbackTimeTranslator = playbackTimeTranslator;
        this.startOffsetService = startOffsetService;
        this.remoteControlHolder = remoteControlHolder;
        this.sessionCache = sessionCache;
        this.castPlayer = castPlayer;
        this.castPlaybackCoordinator = castPlaybackCoordinator;
        this.sessionEvents = sessionEvents;
        this.sessionMetadata = sessionMetadata;
    }

    @Override // javax.inject.Provider
    public PlayerImpl get() {
        // Calls each provider's get() exactly once, left to right, then builds a fresh PlayerImpl.
        // If any provider throws, the exception leaves get() before PlayerImpl is constructed, and
        // the providers already resolved in this call are not handed anywhere.
        return newInstance(this.playlistConfig.get(), this.store.get(), this.eventEmitter.get(), this.sourceRegistry.get(), this.sourceProvider.get(), this.localSourceLoader.get(), this.localPlayer.get(), this.disposable.get(), this.playlistTransitioningService.get(), this.exoPlayerPlaybackStateTranslator.get(), this.playbackProcessingService.get(), this.playheadModeProcessingService.get(), this.playlistApi.get(), this.bufferApi.get(), this.bufferSettingsProcessingService.get(), this.metadataService.get(), this.activePeriodTranslator.get(), this.playbackQualityTranslator.get(), this.externallyControlledSubtitleHandler.get(), this.playbackTimeTranslator.get(), this.startOffsetService.get(), this.remoteControlHolder.get(), this.sessionCache.get(), this.castPlayer.get(), this.castPlaybackCoordinator.get(), this.sessionEvents.get(), this.sessionMetadata.get());
    }

    /**
     * Static entry point that only wraps the 27 providers in a new factory.
     */
    public static PlaylistServiceFactory create(Provider<PlaylistConfig> playlistConfig, Provider<StateStore> store, Provider<EventEmitter2> eventEmitter, Provider<SourceRegistryApi> sourceRegistry, Provider<SourceProvider> sourceProvider, Provider<PlaylistLoader> localSourceLoader, Provider<PlayerControl> localPlayer, Provider<ReporterLifecycle> disposable, Provider<SourceTransitionListener> playlistTransitioningService, Provider<PlayerStateSync> exoPlayerPlaybackStateTranslator, Provider<PlaybackStateHandler> playbackProcessingService, Provider<SeekHandler> playheadModeProcessingService, Provider<SourceController> playlistApi, Provider<BufferApi> bufferApi, Provider<BufferSettingsProcessingService> bufferSettingsProcessingService, Provider<PlaybackLifecycle> metadataService, Provider<ActivePeriodTranslator> activePeriodTranslator, Provider<PlayerEventBridge> playbackQualityTranslator, Provider<ExternallyControlledSubtitleHandler> externallyControlledSubtitleHandler, Provider<PlaybackTimeTranslator> playbackTimeTranslator, Provider<LocalStartOffsetService> startOffsetService, Provider<RemoteControlHolder> remoteControlHolder, Provider<SessionCache> sessionCache, Provider<CastPlayer> castPlayer, Provider<CastPlaybackCoordinator> castPlaybackCoordinator, Provider<SessionEvents> sessionEvents, Provider<SessionMetadata> sessionMetadata) {
        return new PlaylistServiceFactory(playlistConfig, store, eventEmitter, sourceRegistry, sourceProvider, localSourceLoader, localPlayer, disposable, playlistTransitioningService, exoPlayerPlaybackStateTranslator, playbackProcessingService, playheadModeProcessingService, playlistApi, bufferApi, bufferSettingsProcessingService, metadataService, activePeriodTranslator, playbackQualityTranslator, externallyControlledSubtitleHandler, playbackTimeTranslator, startOffsetService, remoteControlHolder, sessionCache, castPlayer, castPlaybackCoordinator, sessionEvents, sessionMetadata);
    }

    /**
     * Builds a PlayerImpl straight from resolved instances without going through any provider. A
     * new dependency has to be added here, in get() and in the constructor at the same position.
     */
    public static PlayerImpl newInstance(PlaylistConfig playlistConfig, StateStore store, EventEmitter2 eventEmitter, SourceRegistryApi sourceRegistry, SourceProvider sourceProvider, PlaylistLoader localSourceLoader, PlayerControl localPlayer, ReporterLifecycle disposable, SourceTransitionListener playlistTransitioningService, PlayerStateSync exoPlayerPlaybackStateTranslator, PlaybackStateHandler playbackProcessingService, SeekHandler playheadModeProcessingService, SourceController playlistApi, BufferApi bufferApi, BufferSettingsProcessingService bufferSettingsProcessingService, PlaybackLifecycle metadataService, ActivePeriodTranslator activePeriodTranslator, PlayerEventBridge playbackQualityTranslator, ExternallyControlledSubtitleHandler externallyControlledSubtitleHandler, PlaybackTimeTranslator playbackTimeTranslator, LocalStartOffsetService startOffsetService, RemoteControlHolder remoteControlHolder, SessionCache sessionCache, CastPlayer castPlayer, CastPlaybackCoordinator castPlaybackCoordinator, SessionEvents sessionEvents, SessionMetadata sessionMetadata) {
        return new PlayerImpl(playlistConfig, store, eventEmitter, sourceRegistry, sourceProvider, localSourceLoader, localPlayer, disposable, playlistTransitioningService, exoPlayerPlaybackStateTranslator, playbackProcessingService, playheadModeProcessingService, playlistApi, bufferApi, bufferSettingsProcessingService, metadataService, activePeriodTranslator, playbackQualityTranslator, externallyControlledSubtitleHandler, playbackTimeTranslator, startOffsetService, remoteControlHolder, sessionCache, castPlayer, castPlaybackCoordinator, sessionEvents, sessionMetadata);
    }
}
