/*
 * Replaces the DASH media period's sample-stream construction so each selected track group is
 * served by an SsSampleStream. For every group it collects the embedded event-message and
 * closed-caption formats and asks the chunk source factory for a DashChunkSource covering them. It
 * then wraps that source in the sample stream and records the stream's per-track emsg handler in
 * the inherited map. All constructor arguments pass straight through to DashMediaPeriod.
 */
package com.bitmovin.player.core.dash;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.dash.BaseUrlExclusionList;
import androidx.media3.exoplayer.dash.DashChunkSource;
import androidx.media3.exoplayer.dash.DashMediaPeriod;
import androidx.media3.exoplayer.dash.PlayerEmsgHandler;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.chunk.ChunkSampleStream;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.CmcdConfiguration;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoaderErrorThrower;

import com.bitmovin.player.core.chunk.SsSampleStream;

import java.util.ArrayList;

public class EmsgDashMediaPeriod extends DashMediaPeriod {

  /**
   * Takes exactly the DashMediaPeriod arguments and forwards them unchanged; the only difference
   * in behaviour is buildSampleStream.
   */
  public EmsgDashMediaPeriod(
      int id,
      DashManifest manifest,
      BaseUrlExclusionList baseUrlExclusionList,
      int periodIndex,
      DashChunkSource.Factory chunkSourceFactory,
      TransferListener mediaTransferListener,
      CmcdConfiguration cmcdConfiguration,
      DrmSessionManager drmSessionManager,
      DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
      long elapsedRealtimeOffsetMs,
      LoaderErrorThrower manifestLoaderErrorThrower,
      Allocator allocator,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback,
      PlayerId playerId) {

    super(id, manifest, baseUrlExclusionList, periodIndex, chunkSourceFactory, mediaTransferListener, cmcdConfiguration, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback, playerId);
  }

  @Override
  protected ChunkSampleStream buildSampleStream(
      DashMediaPeriod.TrackGroupInfo trackGroupInfo,
      ExoTrackSelection selection,
      long positionUs) {
    // An index of -1 means the group has no embedded event-message track.
    int embeddedEventMessageTrackGroupIndex = trackGroupInfo.embeddedEventMessageTrackGroupIndex;
    boolean enableEventMessageTrack = embeddedEventMessageTrackGroupIndex != -1;
    TrackGroup embeddedEventMessageTrackGroup = null;
    // Despite its name, this counter ends up as the number of embedded tracks: one for the
    // event-message track plus one per closed-caption format.
    int primaryTrackGroupIndex = 0;
    if (enableEventMessageTrack) {
      embeddedEventMessageTrackGroup = trackGroups.get(embeddedEventMessageTrackGroupIndex);
      primaryTrackGroupIndex = primaryTrackGroupIndex + 1;
    }

    int embeddedClosedCaptionTrackGroupIndex = trackGroupInfo.embeddedClosedCaptionTrackGroupIndex;
    // Likewise, -1 here means there are no embedded closed-caption tracks.
    boolean enableClosedCaptionTrack = embeddedClosedCaptionTrackGroupIndex != -1;
    TrackGroup embeddedClosedCaptionTrackGroup = null;
    if (enableClosedCaptionTrack) {
      embeddedClosedCaptionTrackGroup = this.trackGroups.get(embeddedClosedCaptionTrackGroupIndex);
      // Every format in the caption group becomes its own embedded track, so a group of two
      // formats adds two.
      primaryTrackGroupIndex = primaryTrackGroupIndex + embeddedClosedCaptionTrackGroup.length;
    }

    // Both arrays share one layout: slot 0 holds the event-message track when present, and the
    // caption tracks follow. Example: event messages plus two caption formats give length 3 with
    // types metadata, text, text. Captions alone start at slot 0.
    Format[] embeddedTrackFormats = new Format[primaryTrackGroupIndex];
    int[] embeddedTrackTypes = new int[primaryTrackGroupIndex];
    int embeddedTrackGroupIndex = 0;

    if (enableEventMessageTrack) {
      // Only the first format of the event-message group is used.
      embeddedTrackFormats[0] = embeddedEventMessageTrackGroup.getFormat(0);
      embeddedTrackTypes[0] = C.TRACK_TYPE_METADATA;
      embeddedTrackGroupIndex = embeddedTrackGroupIndex + 1;
    }

    ArrayList<Format> embeddedClosedCaptionTrackFormats = new ArrayList<>();
    if (enableClosedCaptionTrack) {
      for (int i = 0; i < embeddedClosedCaptionTrackGroup.length; ++i) {
        Format format = embeddedClosedCaptionTrackGroup.getFormat(i);
        embeddedTrackFormats[embeddedTrackGroupIndex] = format;
        int embeddedTrackType = C.TRACK_TYPE_TEXT;
        embeddedTrackTypes[embeddedTrackGroupIndex] = embeddedTrackType;
        // Caption formats are also collected into a separate list because the chunk source takes
        // them as a list rather than as the combined array.
        embeddedClosedCaptionTrackFormats.add(format);
        ++embeddedTrackGroupIndex;
      }
    }

    // A per-track emsg handler is created only for a dynamic manifest with an event-message track.
    // Static content, and tracks without event messages, get null, and that null is still stored
    // in the map below.
    PlayerEmsgHandler.PlayerTrackEmsgHandler trackPlayerEmsgHandler =
        manifest.dynamic && enableEventMessageTrack ? playerEmsgHandler.newPlayerTrackEmsgHandler() : null;
    DashChunkSource chunkSource =
        this.chunkSourceFactory.createDashChunkSource(
            this.manifestLoaderErrorThrower,
            this.manifest,
            this.baseUrlExclusionList,
            this.periodIndex,
            trackGroupInfo.adaptationSetIndices,
            selection,
            trackGroupInfo.trackType,
            this.elapsedRealtimeOffsetMs,
            enableEventMessageTrack,
            embeddedClosedCaptionTrackFormats,
            trackPlayerEmsgHandler,
            this.transferListener,
            this.playerId,
            this.cmcdConfiguration);
    // The period itself is passed to the stream along with its allocator and its DRM and
    // error-handling objects. positionUs gives the stream's starting position.
    SsSampleStream sampleStream =
        new SsSampleStream(trackGroupInfo.trackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, this, this.allocator, positionUs, this.drmSessionManager, this.drmEventDispatcher, this.loadErrorHandlingPolicy, this.mediaSourceEventDispatcher);
    // Registration holds the period's monitor, so it cannot interleave with other code that
    // synchronizes on this period. The stream is returned from inside that block.
    synchronized (this) {
      this.trackEmsgHandlerBySampleStream.put(sampleStream, trackPlayerEmsgHandler);
      return sampleStream;
    }
  }
}
