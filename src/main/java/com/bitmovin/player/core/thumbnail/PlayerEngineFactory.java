/*
 * Assembles a PlayerEngine from fifteen dependencies: a source URL string, scope, event and
 * session handles, source and player configuration, the ExoPlayerAdapter, thumbnail loaders and an
 * extractor, an analytics collector and a track selector. The factory keeps one provider per
 * dependency. create only stores them, and every get resolves all fifteen afresh and hands them to
 * newInstance, which calls the PlayerEngine constructor in the same positional order. Callers that
 * already hold the objects can call newInstance directly and skip the providers.
 */
package com.bitmovin.player.core.thumbnail;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import androidx.media3.exoplayer.dash.BaseUrlExclusionList;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.exo.ExoPlayerAdapter;
import com.bitmovin.player.core.source2.SourceProvider;
import com.bitmovin.player.core.storage.TrackMetadata;
import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.thumbnail2.DashThumbnailExtractor;
import com.bitmovin.player.core.thumbnail3.ThumbnailTrackLoader;
import com.bitmovin.player.core.thumbnails.ThumbnailPlaylistLoader;
import com.bitmovin.player.core.hls.HlsManifestParser;
import com.bitmovin.player.core.offlineoptions.ThumbnailSettings;
import com.bitmovin.player.core.util2.SourceConfigHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerEngineFactory implements Factory<PlayerEngine> {
  /**
   * This is the only String dependency. Whatever the provider yields, including null or an empty
   * string, is passed on unchanged as the first constructor argument.
   */
  private final Provider<String> urlProvider;

  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<EventDispatcher> eventsProvider;

  private final Provider<SessionStore> sessionProvider;

  private final Provider<SourceProvider> listenerProvider;

  private final Provider<PlayerConfig> configProvider;

  private final Provider<ExoPlayerAdapter> httpClientProvider;

  private final Provider<SourceConfigHolder> networkProvider;

  private final Provider<TrackMetadata> loaderProvider;

  /**
   * Several field names here do not describe what they supply. errorProvider yields
   * ThumbnailSettings, cacheProvider a ThumbnailTrackLoader, drmProvider a ThumbnailPlaylistLoader
   * and adProvider a DashThumbnailExtractor. The type parameter is what decides where each value
   * lands.
   */
  private final Provider<ThumbnailSettings> errorProvider;

  private final Provider<ThumbnailTrackLoader> cacheProvider;

  private final Provider<ThumbnailPlaylistLoader> drmProvider;

  private final Provider<DashThumbnailExtractor> adProvider;

  private final Provider<HlsManifestParser> analyticsProvider;

  private final Provider<BaseUrlExclusionList> trackerProvider;

  /**
   * Each argument is stored as is, with no null check. A null provider therefore only surfaces as
   * a NullPointerException on the first get.
   */
  public PlayerEngineFactory(Provider<String> urlProvider, Provider<ScopeProvider> scopeProvider,
      Provider<EventDispatcher> eventsProvider, Provider<SessionStore> sessionProvider,
      Provider<SourceProvider> listenerProvider, Provider<PlayerConfig> configProvider,
      Provider<ExoPlayerAdapter> httpClientProvider, Provider<SourceConfigHolder> networkProvider,
      Provider<TrackMetadata> loaderProvider, Provider<ThumbnailSettings> errorProvider,
      Provider<ThumbnailTrackLoader> cacheProvider,
      Provider<ThumbnailPlaylistLoader> drmProvider,
      Provider<DashThumbnailExtractor> adProvider,
      Provider<HlsManifestParser> analyticsProvider, Provider<BaseUrlExclusionList> trackerProvider) {
    this.urlProvider = urlProvider;
    this.scopeProvider = scopeProvider;
    this.eventsProvider = eventsProvider;
    this.sessionProvider = sessionProvider;
    this.listenerProvider = listenerProvider;
    this.configProvider = configProvider;
    this.httpClientProvider = httpClientProvider;
    this.networkProvider = networkProvider;
    this.loaderProvider = loaderProvider;
    this.errorProvider = errorProvider;
    this.cacheProvider = cacheProvider;
    this.drmProvider = drmProvider;
    this.adProvider = adProvider;
    this.analyticsProvider = analyticsProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public PlayerEngine get() {
    // Providers are queried strictly left to right in constructor order. A provider that throws
    // stops the call after the earlier ones have already been resolved, and no engine is built.
    // Because all fifteen types differ, swapping two arguments here or in newInstance fails to
    // compile instead of mis-wiring silently.
    return newInstance(urlProvider.get(), scopeProvider.get(), eventsProvider.get(), sessionProvider.get(), listenerProvider.get(), configProvider.get(), httpClientProvider.get(), networkProvider.get(), loaderProvider.get(), errorProvider.get(), cacheProvider.get(), drmProvider.get(), adProvider.get(), analyticsProvider.get(), trackerProvider.get());
  }

  /**
   * Takes the same parameter order as the constructor. It returns a new factory on every call,
   * unlike the dependency-free factories that hand out one shared instance.
   */
  public static PlayerEngineFactory create(Provider<String> urlProvider,
      Provider<ScopeProvider> scopeProvider, Provider<EventDispatcher> eventsProvider,
      Provider<SessionStore> sessionProvider, Provider<SourceProvider> listenerProvider,
      Provider<PlayerConfig> configProvider, Provider<ExoPlayerAdapter> httpClientProvider,
      Provider<SourceConfigHolder> networkProvider, Provider<TrackMetadata> loaderProvider,
      Provider<ThumbnailSettings> errorProvider, Provider<ThumbnailTrackLoader> cacheProvider,
      Provider<ThumbnailPlaylistLoader> drmProvider,
      Provider<DashThumbnailExtractor> adProvider,
      Provider<HlsManifestParser> analyticsProvider, Provider<BaseUrlExclusionList> trackerProvider) {
    return new PlayerEngineFactory(urlProvider, scopeProvider, eventsProvider, sessionProvider, listenerProvider, configProvider, httpClientProvider, networkProvider, loaderProvider, errorProvider, cacheProvider, drmProvider, adProvider, analyticsProvider, trackerProvider);
  }

  /**
   * The parameter names differ from the types they carry. Only the position counts, and it must
   * match the PlayerEngine constructor exactly.
   */
  public static PlayerEngine newInstance(String sourceUrl, ScopeProvider scopeProvider,
      EventDispatcher eventDispatcher, SessionStore sessionStore, SourceProvider controller,
      PlayerConfig config, ExoPlayerAdapter httpClient, SourceConfigHolder networkInstrumentationProvider,
      TrackMetadata track, ThumbnailSettings sdkErrorFactory,
      ThumbnailTrackLoader drmManager, ThumbnailPlaylistLoader adMetadataProvider,
      DashThumbnailExtractor androidVersionProvider,
      HlsManifestParser experimentalAnalyticsController, BaseUrlExclusionList trackSelector) {
    return new PlayerEngine(sourceUrl, scopeProvider, eventDispatcher, sessionStore, controller, config, httpClient, networkInstrumentationProvider, track, sdkErrorFactory, drmManager, adMetadataProvider, androidVersionProvider, experimentalAnalyticsController, trackSelector);
  }
}
