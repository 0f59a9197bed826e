/*
 * Defines the player surface that the rest of the player code drives, following media3 Player
 * calls for playback control, position and timeline queries, tracks and formats, listeners and
 * video output. Four await methods are Kotlin suspend functions: each takes a Continuation and
 * returns its value as Object, either the result or the suspension marker. Each of these pairs
 * with a direct counterpart: seekTo, getAudioFormat, setPlayWhenReady and getVideoFormat.
 */
package com.bitmovin.player.core.exo;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ExoPlayerAdapter {

    /**
     * Suspending form of seekTo, with the position in milliseconds; callers must be inside a
     * coroutine.
     */
    public Object awaitSeekTo(long positionMs, Continuation continuation);

    /**
     * getAudioFormat returns the current value at once, while this variant may suspend before
     * producing a Format.
     */
    public Object awaitAudioFormat(Continuation continuation);

    public Object awaitSetPlayWhenReady(boolean playWhenReady, Continuation continuation);

    public Object awaitVideoFormat(Continuation continuation);

    public void addAnalyticsListener(AnalyticsListener analyticsListener);

    public void addListener(Player.Listener listener);

    public void addMediaSource(int i, MediaSource mediaSource);

    public Format getAudioFormat();

    public long getBufferedPosition();

    public long getCurrentLiveOffset();

    public long getCurrentPosition();

    public Timeline getCurrentTimeline();

    public Tracks getCurrentTracks();

    public long getDuration();

    public boolean getPlayWhenReady();

    public Looper getPlaybackLooper();

    public PlaybackParameters getPlaybackParameters();

    public int getPlaybackState();

    public RendererCapabilities[] getRendererCapabilities();

    public int getRendererCount();

    public int getRendererType(int i);

    public int getRepeatMode();

    public Format getVideoFormat();

    public boolean isCurrentMediaItemLive();

    public void pause();

    public void play();

    public void prepare2();

    public void release();

    public void removeAnalyticsListener(AnalyticsListener analyticsListener);

    public void removeListener(Player.Listener listener);

    /**
     * Two seekTo overloads: one takes only a position, the other also takes an int before the
     * position.
     */
    public void seekTo(long j);

    public void seekTo(int i, long j);

    public void seekWithParameters(long j, SeekParameters seekParameters);

    public void setMediaSources2(List list, boolean z);

    public void setPlayWhenReady(boolean z);

    public void setPlaybackParameters(PlaybackParameters playbackParameters);

    public void setRepeatMode(int i);

    public void setSeekParameters(SeekParameters seekParameters);

    public void setVideoFrameMetadataListener(VideoFrameMetadataListener videoFrameMetadataListener);

    /**
     * Video output can be attached as a bare Surface or through a SurfaceHolder, whose surface the
     * holder itself tracks.
     */
    public void setVideoSurface(Surface surface);

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    public void setVolume(float f);

    public void stop();
}
