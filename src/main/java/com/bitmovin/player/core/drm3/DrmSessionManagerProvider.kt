/*
 * Chooses the DRM session manager for a playback source. Sources without a DRM config get Media3's
 * unsupported manager. Sources that keep DRM sessions alive share a tracked manager from the
 * cache, which is created and stored on first use. All other sources get a new manager on every
 * call. createDrmSessionManager builds the license callback for ClearKey or Widevine, applies the
 * clear-content tweaks and multi-session mode, and points offline sources at their stored license.
 */
package com.bitmovin.player.core.drm3

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.core.AppResources as R
import com.bitmovin.player.core.drm4.DrmLicenses
import com.bitmovin.player.core.drm2.ClearKeyCallback
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.source.createDownloadListener
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.PlaybackSource

/**
 * A provider that generates DRM session managers for the given source items.
 *
 * @property cache The DRM session manager cache to reuse DRM session managers from.
 * @property configService The config service that provides the player configuration
 * to use by the DRM session manager.
 * @property eventEmitter The event emitter used to emit info messages about the DRM session setup.
 *
 */
internal class DrmSessionManagerProvider(
    private val cache: DrmSessionManagerCache,
    private val context: Context,
    private val configService: ConfigService,
    private val eventEmitter: EventEmitter2
) : SourceDrmManagerProvider {
    override fun getDrmSessionManager(source: PlaybackSource): DrmSessionManager {
        val drmConfig = source.config.drmConfig
        // A missing DRM config makes the safe call yield null, which selects the unsupported
        // manager.
        return when (drmConfig?.shouldKeepDrmSessionsAlive()) {
            null -> DrmSessionManager.DRM_UNSUPPORTED
            true -> {
                cache.getDrmSessionManager(drmConfig)
                    .also {
                        // The info message is emitted on both a hit and a miss, before the elvis
                        // fallback runs.
                        eventEmitter.emit(
                            PlayerEvent.Info(
                                if (it != null) "Reusing DRM session." else "No DRM session to reuse, creating new one."
                            )
                        )
                    }
                    ?: TrackingDrmSessionManager(createDrmSessionManager(source)).also {
                        cache.putDrmSessionManager(drmConfig, it)
                    }
            }
            // This manager is not cached, so the cache's releaseAll never reaches it.
            false -> createDrmSessionManager(source)
        }
    }

    private fun createDrmSessionManager(source: PlaybackSource): DefaultDrmSessionManager {
        val sourceConfig = source.config
        val drmConfig = sourceConfig.drmConfig
        // Only ClearKey and Widevine configs are accepted; any other type, including a null
        // config, throws UnsupportedDrmException.
        val callback: MediaDrmCallback = when (drmConfig) {
            is ClearKeyConfig -> ClearKeyCallback(drmConfig)

            is WidevineConfig -> with(context) {
                DrmLicenses.createDrmCallback(
                    drmConfig,
                    Util.getUserAgent(this, getString(R.string.app_name)),
                    createDownloadListener(source.eventEmitter),
                    configService.playerConfig.networkConfig,
                    { code, message ->
                        source.eventEmitter.emit(SourceEvent.Warning(code, message))
                    }
                )
            }
            else -> throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }
        val builder = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(
                drmConfig.uuid,
                DrmLicenses.mediaDrmProvider
            )

        val tweaksConfig = configService.playerConfig.tweaksConfig
        // Either tweak makes clear video and audio tracks also go through DRM sessions.
        if (tweaksConfig.useDrmSessionForClearPeriods || tweaksConfig.useDrmSessionForClearSources) {
            builder.setUseDrmSessionsForClearContent(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO)
        }

        val drmSessionManager = builder
            .setMultiSession(true)
            .build(callback)

        // An offline source with a stored drmId plays with that license in MODE_PLAYBACK; without
        // a drmId the manager is left unchanged.
        if (sourceConfig is OfflineSourceConfig) {
            sourceConfig.drmId?.let { drmId ->
                drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, drmId)
                eventEmitter.emit(PlayerEvent.Info("Using offline license key for playback."))
            }
        }

        return drmSessionManager
    }
}
