/*
 * Centralizes construction of Android, coroutine, ExoPlayer and Cast objects behind instance
 * methods, so collaborators obtain them through one object instead of calling constructors
 * directly. Most methods forward their arguments unchanged. PlaybackEventHub and CastQueueBuilder
 * receive this creator itself, so they can build further dependencies through it. Nothing is
 * cached: every call returns a new object, except getCastContext, which returns the Cast
 * framework's shared instance.
 */
package com.bitmovin.player.core.util2

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.cast.CastQueueBuilder
import com.bitmovin.player.core.cast.ContentIdFilter
import com.bitmovin.player.core.cast.MediaQueueRequest
import com.bitmovin.player.core.cast.MediaQueueWrapper
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.offline.PlaybackEventHub
import com.bitmovin.player.core.renderer.CustomRenderersFactory
import com.bitmovin.player.core.renderer.RendererReporter
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal class CastDependencyCreator {

    fun createIntent(packageContext: Context, clazz: Class<*>): Intent {
        return Intent(packageContext, clazz)
    }

    fun createMainDispatcher(looper: Looper, name: String?): MainCoroutineDispatcher {
        // Wraps a Handler on the given looper, so coroutines dispatched here run on that looper's
        // thread; name only labels the dispatcher.
        return Handler(looper).asCoroutineDispatcher(name)
    }

    fun createHandlerThread(name: String): HandlerThread {
        // The thread is returned unstarted, so callers must start it before asking for its looper.
        return HandlerThread(name)
    }

    fun createDispatcher(looper: Looper, name: String? = null): CoroutineDispatcher {
        // Forwards to createMainDispatcher, so even this plain dispatcher is bound to the looper;
        // name defaults to null.
        return createMainDispatcher(looper, name)
    }

    fun createEventHub(): PlaybackEventHub {
        // Passes this creator and a fresh EventSink, so each hub gets its own sink.
        return PlaybackEventHub(this, EventSink())
    }

    fun getCastContext(context: Context): CastContext {
        return CastContext.getSharedInstance(context)
    }

    fun createExoPlayerBuilder(context: Context, renderersFactory: RenderersFactory): ExoPlayer.Builder {
        return ExoPlayer.Builder(context, renderersFactory)
    }

    fun createRendererFactory(
        context: Context,
        eventEmitter: EventEmitter2,
        onInternalRendererReporting: RendererReporter,
        devicesThatRequireSurfaceWorkaround: List<DeviceDescription>,
        enableAudioDecoderFallback: Boolean,
        enableVideoDecoderFallback: Boolean,
        forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason>
    ): CustomRenderersFactory {
        // Forwards every argument unchanged and in the same order; the decoder fallback flags and
        // codec-reuse reasons are only carried through here.
        return CustomRenderersFactory(
            context,
            eventEmitter,
            onInternalRendererReporting,
            devicesThatRequireSurfaceWorkaround,
            enableAudioDecoderFallback,
            enableVideoDecoderFallback,
            forceReuseVideoCodecReasons
        )
    }

    fun createCastQueue(mediaQueue: MediaQueue, scopeProvider: ScopeProvider): MediaQueueRequest {
        // Wraps the Cast MediaQueue together with the scope provider and exposes the result as a
        // MediaQueueRequest.
        return MediaQueueWrapper(mediaQueue, scopeProvider)
    }

    fun createRemoteQueueController(
        sources: List<Source>,
        remoteControlConfig: RemoteControlConfig
    ): CastQueueBuilder {
        return CastQueueBuilder(sources, remoteControlConfig, this)
    }

    fun createRemoteSourceItem(sourceConfig: SourceConfig, remoteControlConfig: RemoteControlConfig): ContentIdFilter {
        return ContentIdFilter(sourceConfig, remoteControlConfig)
    }

    fun createLivePlaybackSpeedControl(): DefaultLivePlaybackSpeedControl {
        // Uses the builder's default settings with no overrides.
        return DefaultLivePlaybackSpeedControl.Builder().build()
    }
}
