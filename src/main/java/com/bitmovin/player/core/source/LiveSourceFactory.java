/*
 * Dagger factory that creates MediaSourceFactoryImpl instances from six injected dependencies: a
 * ConfigService, the SourceLiveConfig, a UtcTimestampProvider, a TrackSelectionPolicy, the
 * BaseUrlExclusionList and a SessionStore. Here selectorProvider supplies the UtcTimestampProvider
 * and bufferProvider supplies the SessionStore. get resolves every provider on each call and
 * returns a new object, with nothing cached. create only wraps the providers, and newInstance is
 * the direct path that get also uses.
 */
package com.bitmovin.player.core.source;

import androidx.media3.exoplayer.dash.BaseUrlExclusionList;
import com.bitmovin.player.api.live.SourceLiveConfig;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.source2.ConfigService;
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveSourceFactory implements Factory<MediaSourceFactoryImpl> {
  private final Provider<ConfigService> sourceProvider;

  private final Provider<SourceLiveConfig> liveConfigProvider;

  private final Provider<?> selectorProvider;

  private final Provider<CompositeSequenceableLoaderFactory> trackProvider;

  private final Provider<BaseUrlExclusionList> exclusionListProvider;

  private final Provider<SessionStore> bufferProvider;

  public LiveSourceFactory(Provider<ConfigService> sourceProvider,
      Provider<SourceLiveConfig> liveConfigProvider,
      Provider<?> selectorProvider,
      Provider<CompositeSequenceableLoaderFactory> trackProvider,
      Provider<BaseUrlExclusionList> exclusionListProvider,
      Provider<SessionStore> bufferProvider) {
    this.sourceProvider = sourceProvider;
    this.liveConfigProvider = liveConfigProvider;
    this.selectorProvider = selectorProvider;
    this.trackProvider = trackProvider;
    this.exclusionListProvider = exclusionListProvider;
    this.bufferProvider = bufferProvider;
  }

  @Override
  public MediaSourceFactoryImpl get() {
    // The argument order must match the MediaSourceFactoryImpl constructor: config, live config,
    // timestamp provider, track policy, exclusion list, then session store.
    return newInstance(sourceProvider.get(), liveConfigProvider.get(), selectorProvider.get(), trackProvider.get(), exclusionListProvider.get(), bufferProvider.get());
  }

  public static LiveSourceFactory create(Provider<ConfigService> sourceProvider,
      Provider<SourceLiveConfig> liveConfigProvider,
      Provider<?> selectorProvider,
      Provider<CompositeSequenceableLoaderFactory> trackProvider,
      Provider<BaseUrlExclusionList> exclusionListProvider,
      Provider<SessionStore> bufferProvider) {
    return new LiveSourceFactory(sourceProvider, liveConfigProvider, selectorProvider, trackProvider, exclusionListProvider, bufferProvider);
  }

  public static MediaSourceFactoryImpl newInstance(ConfigService source,
      SourceLiveConfig liveConfig, Object selector, CompositeSequenceableLoaderFactory track,
      BaseUrlExclusionList exclusionList, SessionStore buffer) {
    // The stock DASH factory takes no UTC time delegate, so the selector is not passed on.
    return new MediaSourceFactoryImpl(source, liveConfig, track, exclusionList, buffer);
  }
}
