/*
 * Extends the DASH media source with several behaviours. An optional UtcTimestampProvider can
 * supply the clock time when UTC timing elements are resolved, and a custom UtcTiming element can
 * be added to each loaded manifest. A manifest callback keeps retrying on connection errors, and a
 * timeline wrapper can swap out the default start position logic. Periods are built as
 * EmsgDashMediaPeriod. The nested factory creates configured sources and sets the provider after
 * construction; while it is null, the UTC overrides fall back to the base class.
 */
package com.bitmovin.player.core.dash;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.StreamKey;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.dash.BaseUrlExclusionList;
import androidx.media3.exoplayer.dash.DashChunkSource;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.dash.manifest.UtcTimingElement;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.offline.FilteringManifestParser;
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.CmcdConfiguration;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;

import com.bitmovin.player.core.network.ResultCopyLoadable;
import com.bitmovin.player.core.storage.ErrorUtils;

import java.io.IOException;
import java.util.List;

public class UtcInjectingDashMediaSource extends DashMediaSource {

  /**
   * Optional; while it is null, UTC resolution and manifest rewriting behave exactly as in the
   * base class.
   */
  private UtcTimestampProvider utcTimestampProvider;
  /**
   * Copied into every timeline in refreshSourceInfo. True keeps the base default-start
   * calculation; false switches to the adjusted one.
   */
  private boolean useUtcInjection;

  public UtcInjectingDashMediaSource(
      MediaItem mediaItem,
      DashManifest manifest,
      DataSource.Factory manifestDataSourceFactory,
      ParsingLoadable.Parser<? extends DashManifest> manifestParser,
      DashChunkSource.Factory chunkSourceFactory,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      CmcdConfiguration cmcdConfiguration,
      DrmSessionManager drmSessionManager,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      long fallbackTargetLiveOffsetMs,
      int notifyIntervalMs,
      boolean useUtcInjection,
      long minLiveStartPositionUs) {

    super(mediaItem, manifest, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, cmcdConfiguration, drmSessionManager, loadErrorHandlingPolicy, fallbackTargetLiveOffsetMs, minLiveStartPositionUs);

    this.useUtcInjection = useUtcInjection;
    // Applied during construction, so the configured interval is in place before any manifest is
    // loaded.
    this.setNotifyIntervalMs(notifyIntervalMs);
  }

  @Override
  public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
    // The period uid is an Integer, and subtracting firstPeriodId gives the period's index in the
    // current manifest. Example: firstPeriodId 5 and uid 7 give index 2, and the period id passed
    // below adds 5 back to get 7.
    int dashPeriodId = ((Integer)id.periodUid).intValue() - firstPeriodId;
    MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher =
        createEventDispatcher(id);
    DrmSessionEventListener.EventDispatcher drmEventDispatcher =
        createDrmEventDispatcher(id);
    EmsgDashMediaPeriod period =
        new EmsgDashMediaPeriod(
            dashPeriodId + this.firstPeriodId,
            this.manifest,
            this.baseUrlExclusionList,
            dashPeriodId,
            this.chunkSourceFactory,
            this.mediaTransferListener,
            this.cmcdConfiguration,
            this.drmSessionManager,
            drmEventDispatcher,
            this.loadErrorHandlingPolicy,
            mediaSourceEventDispatcher,
            this.elapsedRealtimeOffsetMs,
            this.manifestLoadErrorThrower,
            allocator,
            this.compositeSequenceableLoaderFactory,
            this.playerEmsgCallback,
            this.getPlayerId());

    // Registered under its id so the base source can find this period again later.
    this.periodsById.put(period.id, period);
    return period;
  }

  @Override
  protected void onManifestLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
    // The rewrite runs before the base handler, so the base class reads timing from a manifest
    // that already carries the extra element.
    loadable = injectUtcTiming(loadable);

    super.onManifestLoadCompleted(loadable, elapsedRealtimeMs, loadDurationMs);
  }

  @Override
  protected void refreshSourceInfo(Timeline timeline)
  {
    // Only DASH timelines are wrapped and other timelines pass through untouched. An already
    // wrapped timeline is reused rather than wrapped twice.
    if (timeline instanceof DashMediaSource.DashTimeline) {
      if (!(timeline instanceof AdjustableDashTimeline)) {
        timeline = new AdjustableDashTimeline((DashMediaSource.DashTimeline) timeline);
      }

      ((AdjustableDashTimeline) timeline).setUseSuperDefaultStart(this.useUtcInjection);
    }

    super.refreshSourceInfo(timeline);
  }

  @Override
  protected void startLoadingManifest() {
    // This check keeps the callback from being replaced on every reload, so it is installed once
    // per source.
    if (!(this.manifestCallback instanceof RetryingManifestCallback)) {
      this.manifestCallback = new RetryingManifestCallback();
    }

    super.startLoadingManifest();
  }

  public void setNotifyIntervalMs(int intervalMs) {
    // Writes the inherited DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS field rather than a field of this
    // class; the constructor calls this with its notifyIntervalMs argument.
    DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS = intervalMs;
  }

  @Override
  protected void resolveUtcTimingElement(UtcTimingElement element) {
    // The provider's timestamp is used when injection is enabled or when the element is the custom
    // one added by injectUtcTiming. Any other element, or a missing provider, goes to the base
    // resolution.
    if (utcTimestampProvider != null &&
        (utcTimestampProvider.isUtcInjectionEnabled() ||
            Util.areEqual("bitmovin:utc:injection", element.schemeIdUri))) {
      onUtcTimestampResolved(utcTimestampProvider.getUtcTimestampMs());
      return;
    }

    super.resolveUtcTimingElement(element);
  }

  private ParsingLoadable<DashManifest> injectUtcTiming(ParsingLoadable<DashManifest> loadable)
  {
    // The element is added only when a provider exists, its injection flag is off and the load
    // produced a manifest. In every other case the loadable is returned unchanged.
    if (utcTimestampProvider != null &&
        !utcTimestampProvider.isUtcInjectionEnabled() &&
        loadable.getResult() != null) {
      // The manifest carrying the extra element is set on a wrapper around the loadable, and that
      // wrapper is what the base handler receives.
      ResultCopyLoadable<DashManifest> wrappedLoadable = new ResultCopyLoadable(loadable);
      UtcTimingElement utcTimingInjectionElement = new UtcTimingElement("bitmovin:utc:injection", "");
      wrappedLoadable.setResult(DashManifestUtils.withUtcTimingElement(wrappedLoadable.getResult(), utcTimingInjectionElement));
      return wrappedLoadable;
    }

    return loadable;
  }

  public void setUtcTimestampProvider(UtcTimestampProvider utcTimestampProvider) {
    this.utcTimestampProvider = utcTimestampProvider;
  }

  public interface UtcTimestampProvider {
    boolean isUtcInjectionEnabled();

    long getUtcTimestampMs();
  }

  public static final class UtcInjectingSourceFactory extends DashMediaSource.Factory {
    private UtcTimestampProvider utcProvider;
    /**
     * Defaults: the base default-start logic stays on, and the notify interval is 5000 ms.
     */
    private boolean useUtcInjection = true;
    private int notifyIntervalMs = 5000;

    /**
     * Null means the source keeps the exclusion list its base constructor created.
     */
    private BaseUrlExclusionList exclusionList = null;

    public UtcInjectingSourceFactory(DashChunkSource.Factory chunkSourceFactory,
                                     DataSource.Factory manifestDataSourceFactory) {
      super(chunkSourceFactory, manifestDataSourceFactory);
    }

    @Override
    public DashMediaSource createMediaSource(MediaItem mediaItem) {
      // Throws if the media item has no local configuration, because its stream keys are read
      // next.
      Assertions.checkNotNull(mediaItem.localConfiguration);
      ParsingLoadable.Parser<? extends DashManifest> manifestParser = this.manifestParser != null ? this.manifestParser
          : new DashManifestParser();
      List<StreamKey> streamKeys = mediaItem.localConfiguration.streamKeys;

      if (!streamKeys.isEmpty()) {
        // Non-empty stream keys wrap the parser so only the listed streams survive parsing; an
        // empty list keeps the full manifest.
        manifestParser = new FilteringManifestParser<>(manifestParser, streamKeys);
      }

      CmcdConfiguration.Factory cmcdConfigurationFactory = this.cmcdConfigurationFactory;

      // With no CMCD factory, the source gets a null CMCD configuration.
      CmcdConfiguration cmcdConfiguration = cmcdConfigurationFactory == null ? null : cmcdConfigurationFactory.createCmcdConfiguration(mediaItem);
      // No manifest is passed in, so the source obtains it by loading through the manifest data
      // source factory.
      UtcInjectingDashMediaSource mediaSource = new UtcInjectingDashMediaSource(mediaItem, null, this.manifestDataSourceFactory,
              manifestParser, this.chunkSourceFactory, this.compositeSequenceableLoaderFactory, cmcdConfiguration, this.drmSessionManagerProvider
                      .get(mediaItem), this.loadErrorHandlingPolicy, this.fallbackTargetLiveOffsetMs, this.notifyIntervalMs, this.useUtcInjection, this.minLiveStartPositionUs);

      // This may set null, which leaves the source on the base UTC behaviour.
      mediaSource.setUtcTimestampProvider(this.utcProvider);
      if (this.exclusionList != null) {
        // Replaces the list only when one was configured on the factory.
        mediaSource.baseUrlExclusionList = this.exclusionList;
      }
      return mediaSource;
    }

    /**
     * Sets interval, in milliseconds, for how often the source will check for manifest timeline
     * updates.
     *
     * @param intervalMs Update interval in milliseconds.
     */
    public void setNotifyIntervalMs(int intervalMs) {
      notifyIntervalMs = intervalMs;
    }

    public void setBaseUrlExclusionList(BaseUrlExclusionList baseUrlExclusionList) {
      this.exclusionList = baseUrlExclusionList;
    }

    public void setUtcTimestampProvider(UtcTimestampProvider utcProvider) {
      this.utcProvider = utcProvider;
    }

    public void setUseUtcInjection(boolean useUtcInjection) {
      this.useUtcInjection = useUtcInjection;
    }
  }

  public class RetryingManifestCallback extends DashMediaSource.ManifestCallback {
    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
      // Connection errors retry with the error count reset, so they never use up the retry budget.
      // All other errors follow the base policy.
      if (ErrorUtils.isConnectionError(error)) {
        return Loader.RETRY_RESET_ERROR_COUNT;
      }

      return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
  }

  protected class AdjustableDashTimeline extends DashMediaSource.DashTimeline {
    private boolean useSuperDefaultStart = true;

    public AdjustableDashTimeline(DashMediaSource.DashTimeline timeline) {
      super(timeline.presentationStartTimeMs, timeline.windowStartTimeMs, timeline.elapsedRealtimeEpochOffsetMs,
              timeline.firstPeriodId, timeline.offsetInFirstPeriodUs, timeline.windowDurationUs,
              timeline.windowDefaultStartPositionUs, timeline.manifest, timeline.mediaItem, timeline.liveConfiguration);
    }

    public AdjustableDashTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs, DashManifest manifest, MediaItem mediaItem) {
      // The live configuration is passed only for dynamic manifests; static ones get null.
      super(presentationStartTimeMs, windowStartTimeMs, elapsedRealtimeEpochOffsetMs, firstPeriodId, offsetInFirstPeriodUs, windowDurationUs, windowDefaultStartPositionUs, manifest, mediaItem, manifest.dynamic ? mediaItem.liveConfiguration : null);
    }

    @Override
    protected long getAdjustedWindowDefaultStartPositionUs(long windowDefaultStartPositionUs) {
      // The flag defaults to true, which keeps the base calculation until refreshSourceInfo sets
      // it from the source.
      if (useSuperDefaultStart) {
        return super.getAdjustedWindowDefaultStartPositionUs(windowDefaultStartPositionUs);
      }

      // The stored default start is the base value. For static manifests the argument is ignored.
      long defaultStartPositionUs = this.windowDefaultStartPositionUs;
      if (!this.manifest.dynamic) {
        return defaultStartPositionUs;
      }
      else if (windowDefaultStartPositionUs > 0) {
        defaultStartPositionUs += windowDefaultStartPositionUs;
        if (defaultStartPositionUs > this.windowDurationUs) {
          return C.TIME_UNSET;
        }
      }
      return defaultStartPositionUs;
    }

    public void setUseSuperDefaultStart(boolean useSuperDefaultStart) {
      this.useSuperDefaultStart = useSuperDefaultStart;
    }
  }

}
