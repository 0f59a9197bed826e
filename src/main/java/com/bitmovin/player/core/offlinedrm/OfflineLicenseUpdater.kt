/*
 * Brings the stored Widevine offline license for one offline content up to date, run as a Runnable
 * whose outcome goes to the optional listener. It reads the track state file and the license file,
 * then either clears the license when no tracks remain, acquires one when none is stored, leaves
 * it when both remaining durations are Long.MAX_VALUE, renews it, or releases and reacquires it.
 * Acquiring needs a DRM-bearing Format, found by loading the DASH or Smooth manifest directly or
 * by preparing an HLS media source on a playback hub, reading through the content's cache when one
 * exists. Exceptions thrown during the update are caught in run and passed to the listener.
 */
package com.bitmovin.player.core.offlinedrm

import android.content.Context
import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.common.StreamKey
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.dash.DashUtil
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.dash.manifest.Representation
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.smoothstreaming.manifest.SsManifest
import androidx.media3.exoplayer.smoothstreaming.manifest.SsManifestParser
import androidx.media3.exoplayer.upstream.ParsingLoadable
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.OfflineWarningCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.download2.TrackStateFile
import com.bitmovin.player.core.drm.DrmLicenseStore
import com.bitmovin.player.core.drm.fromFile
import com.bitmovin.player.core.drm4.DrmLicenses
import com.bitmovin.player.core.network.ConfigurableHttpDataSourceFactory
import com.bitmovin.player.core.offline.CacheKeyAdapter
import com.bitmovin.player.core.offline.OfflineDownloaderFactory
import com.bitmovin.player.core.offline.PlaybackEventHub
import com.bitmovin.player.core.offline.cacheDirectory
import com.bitmovin.player.core.offline.licenseFile
import com.bitmovin.player.core.offline.trackStateFile
import com.bitmovin.player.core.offlinehandler.CacheProvider
import com.bitmovin.player.core.source3.TrackGroupFormats
import com.bitmovin.player.core.storage.InfoCallback
import com.bitmovin.player.core.storage.OfflineWarningCallback
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.core.util2.DownloadIntentFactory
import com.bitmovin.player.core.util2.MimeTypeResolver
import com.bitmovin.player.offline.OfflineContent

/**
 * renewLicense, when true, lets the license be removed once the track state holds no tracks;
 * streamKeys, when given, pick the stream used to find the DRM format and, for HLS, decide whether
 * the update is skipped.
 */
internal class OfflineLicenseUpdater constructor(
    private val offlineContent: OfflineContent,
    private val userAgent: String,
    private val renewLicense: Boolean = true,
    private val streamKeys: List<StreamKey>? = null,
    private val sourceWarningCallback: WarningCallback,
    private val sourceInfoCallback: InfoCallback,
    private val offlineWarningCallback: OfflineWarningCallback,
    private val context: Context,
) : Runnable {

    /**
     * Both callbacks receive the contentID and are called on whatever thread runs this Runnable.
     */
    interface UpdateCallback {
        /**
         * This method is called when the license update has finished.
         *
         * @param licenseUpdated
         *                       the result of the license update
         */
        fun onLicenseUpdated(contentId: String, licenseUpdated: Boolean)

        /**
         * This method is called when the license update failed.
         *
         * @param exception
         *                  contains the exception of the error the update has failed
         */
        fun onError(contentId: String, exception: Exception)
    }

    /**
     * Read at each callback, so it must be set before run starts; while null, results are dropped.
     */
    var listener: UpdateCallback? = null

    /**
     * A false result means no license work was done (skipped HLS keys, no Widevine config, nothing
     * to remove, or no format found), while any exception, including failed network or DRM calls,
     * goes to onError instead.
     */
    override fun run() {
        try {
            val licenseUpdated = updateDrmLicense()
            listener?.onLicenseUpdated(offlineContent.contentID, licenseUpdated)
        } catch (exception: Exception) {
            exception.printStackTrace()
            listener?.onError(offlineContent.contentID, exception)
        }
    }

    private fun loadSmoothManifest(sourceConfig: SourceConfig, dataSourceFactory: DataSource.Factory): SsManifest {
        return ParsingLoadable.load(
            dataSourceFactory.createDataSource(),
            SsManifestParser(),
            Uri.parse(sourceConfig.url),
            4,
        )
    }

    /**
     * Callable directly as well as through run; returns true when a license was removed, acquired,
     * renewed or released and fetched again.
     */
    fun updateDrmLicense(): Boolean {
        // Skip update for non variant HLS tracks
        if (offlineContent.sourceConfig.type == SourceType.Hls) {
            // A non-null key list that is empty or has no key with groupIndex 0 ends the update; a
            // null list does not. Example: keys with group indices [1, 2] are skipped, while [0,
            // 1] proceed.
            if (streamKeys != null && (streamKeys.isEmpty() || streamKeys.count { it.groupIndex == 0 } == 0)) {
                sourceInfoCallback.onInfo("Skipping license update for non variant HLS track.")
                return false
            }
        }

        // Only a Widevine config is handled; without one, or with another scheme, false is
        // returned before any file is read.
        val drmConfig = offlineContent.sourceConfig.drmConfig?.takeIf { it.uuid == WidevineConfig.UUID }
            ?: return false

        val trackState = TrackStateFile(offlineContent.trackStateFile())
        val tracks = trackState.readTracks(*OfflineDownloaderFactory.factories)

        val licenseStore = fromFile(offlineContent.licenseFile())
        val licenseBlob = licenseStore.read()
        var updateStarted = false

        // With renewal allowed and no tracks left, the stored license is cleared; true is returned
        // only if a license was there, so clearing an empty store counts as no update.
        if (renewLicense && tracks.isEmpty()) {
            sourceInfoCallback.onInfo("Removing offline license")
            licenseStore.clear()
            updateStarted = licenseBlob != null
        } else {
            // Lazy, so the cache is opened only on the paths that call refreshLicense, not when
            // the license is left as is or only renewed.
            val cacheProvider = lazy { CacheProvider.getCache(offlineContent.cacheDirectory(), context) }

            // A missing or zero-length blob counts as no license, so a fresh one is acquired; the
            // result is false if no DRM format could be found.
            if (licenseBlob == null || licenseBlob.isEmpty()) {
                updateStarted =
                    refreshLicense(
                        drmConfig,
                        licenseStore,
                        streamKeys,
                        createDataSourceFactory(resolveCache(cacheProvider), offlineContent.resourceIdentifierCallback),
                    )
            } else {
                val licenseRemainingDuration = DrmLicenses.getLicenseDurationRemainingSec(licenseBlob, drmConfig.licenseUrl, userAgent)
                val licenseDuration = licenseRemainingDuration.component1()
                val playbackDuration = licenseRemainingDuration.component2()
                // Only when both durations equal Long.MAX_VALUE is the update skipped; any other
                // value leads to renewal or to release and re-fetch.
                if (licenseDuration == Long.MAX_VALUE && playbackDuration == Long.MAX_VALUE) {
                    sourceInfoCallback.onInfo("Skip license update because of enough remaining license duration")
                    updateStarted = false
                } else if (drmConfig.isLicenseRenewable) {
                    sourceInfoCallback.onInfo("Renew existing DRM license")
                    // Renewal works on the stored blob and stores the renewed key set id.
                    licenseStore.write(DrmLicenses.renewLicense(licenseBlob, drmConfig, userAgent, sourceWarningCallback))
                    updateStarted = true
                } else {
                    // A DrmSessionException from the release only raises an offline warning and
                    // the license is fetched again anyway; other exceptions propagate to run.
                    try {
                        sourceInfoCallback.onInfo("Release DRM license")
                        DrmLicenses.releaseLicense(licenseBlob, drmConfig, userAgent, sourceWarningCallback)
                    } catch (exception: DrmSession.DrmSessionException) {
                        offlineWarningCallback.onOfflineWarning(
                            OfflineWarningCode.DrmLicenseReleaseFailed,
                            DrmLicenses.releaseErrorMessage + " Reason: " + exception.message,
                        )
                        exception.printStackTrace()
                    }

                    sourceInfoCallback.onInfo("Refetch DRM license")
                    refreshLicense(
                        drmConfig,
                        licenseStore,
                        streamKeys,
                        createDataSourceFactory(resolveCache(cacheProvider), offlineContent.resourceIdentifierCallback),
                    )
                    // This branch reports true whatever refreshLicense returns.
                    updateStarted = true
                }
            }
        }

        return updateStarted
    }

    private fun loadDashFormat(
        manifest: DashManifest,
        streamKey: StreamKey?,
        dataSourceFactory: DataSource.Factory,
    ): Format? {
        // With a stream key the format comes from that representation; without one, DashUtil reads
        // it from the manifest's first period.
        return if (streamKey != null) {
            loadRepresentationFormat(manifest, streamKey, dataSourceFactory)
        } else {
            DashUtil.loadFormatWithDrmInitData(dataSourceFactory.createDataSource(), manifest.getPeriod(0))
        }
    }

    /**
     * Forces the lazy cache, opening it on first use; later calls in the same update reuse it.
     */
    private fun resolveCache(cacheLazy: Lazy<Cache>): Cache? {
        return cacheLazy.value
    }

    private fun refreshLicense(
        drmConfig: DrmConfig,
        licenseStore: DrmLicenseStore,
        streamKeys: List<StreamKey>?,
        dataSourceFactory: DataSource.Factory,
    ): Boolean {
        // Only the first stream key is used, so with several keys the format, and so the license,
        // comes from the first one's stream; a null or empty list passes no key.
        val streamKey = if (streamKeys?.isNotEmpty() == true) streamKeys.first() else null
        val format = resolveFormat(offlineContent.sourceConfig, streamKey, dataSourceFactory) ?: return false
        // If acquisition throws, the write is never reached and the store keeps its previous
        // content; otherwise the new blob replaces it.
        val sessionKeysBlob = DrmLicenses.acquireLicense(format, drmConfig, userAgent, sourceWarningCallback)
        licenseStore.write(sessionKeysBlob)
        return true
    }

    /**
     * Builds a media item, prepares an HLS media source on a new playback hub and runs the action
     * with the hub as receiver; use closes the hub once the action returns or throws, so the
     * action must finish its work inside the block. Chunkless preparation is off, so media3 loads
     * media chunks during preparation rather than relying on playlist attributes alone.
     */
    private fun <T> doWithOffThreadDownloadHelper(
        sourceConfig: SourceConfig,
        streamKeys: List<StreamKey>?,
        dataSourceFactory: DataSource.Factory,
        actionFunction: PlaybackEventHub.() -> T,
    ): T? {
        val mediaItem = MimeTypeResolver.createMediaItem(sourceConfig, streamKeys, PlayerConfig())
        val hub = DownloadIntentFactory.getInstance().createEventHub()

        hub.use {
            val hlsMediaSource =
                HlsMediaSource.Factory(DefaultHlsDataSourceFactory(dataSourceFactory))
                    .setAllowChunklessPreparation(false)
                    .createMediaSource(mediaItem)

            hub.prepare(mediaItem, hlsMediaSource)

            return actionFunction(hub)
        }
    }

    private fun resolveFormat(
        sourceConfig: SourceConfig,
        streamKey: StreamKey?,
        dataSourceFactory: DataSource.Factory,
    ): Format? {
        // Each source type has its own route to a DRM-bearing Format; any other type gives null,
        // which makes refreshLicense return false.
        return when (sourceConfig.type) {
            SourceType.Dash -> {
                val dashManifest = loadDashManifest(sourceConfig, dataSourceFactory)
                loadDashFormat(dashManifest, streamKey, dataSourceFactory)
            }
            SourceType.Hls -> {
                doWithOffThreadDownloadHelper(sourceConfig, streamKey?.let { listOf(it) }, dataSourceFactory) {
                    // Waits at most DOWNLOAD_ASSET_TIMEOUT_SECONDS for preparation; on timeout a
                    // general source warning is sent and null returned, and a null downloadHelper
                    // also gives null.
                    if (awaitPrepared(DOWNLOAD_ASSET_TIMEOUT_SECONDS)) {
                        downloadHelper?.findDrmFormat()
                    } else {
                        sourceWarningCallback.report(SourceWarningCode.General, "Failed to fetch asset data for DRM download")
                        null
                    }
                }
            }
            SourceType.Smooth -> {
                val smoothStreamingManifest = loadSmoothManifest(sourceConfig, dataSourceFactory)
                smoothStreamingManifest.findSmoothDrmFormat()
            }
            else -> null
        }
    }

    private fun loadDashManifest(
        sourceConfig: SourceConfig,
        dataSourceFactory: DataSource.Factory,
    ): DashManifest {
        // Loaded like the Smooth manifest, with media3's DASH parser.
        return ParsingLoadable.load(
            dataSourceFactory.createDataSource(),
            DashManifestParser(),
            Uri.parse(sourceConfig.url),
            4,
        )
    }

    private fun loadRepresentationFormat(
        manifest: DashManifest,
        streamKey: StreamKey,
        dataSourceFactory: DataSource.Factory,
    ): Format {
        val representation = manifest.findRepresentation(streamKey)
        val sampleFormat = DashUtil.loadSampleFormat(dataSourceFactory.createDataSource(), manifest.findTrackType(streamKey), representation)
        // The sample format read from the representation's media is merged with the manifest
        // format; if loading gives null, the manifest format alone is returned.
        return sampleFormat?.withManifestFormatInfo(representation.format) ?: representation.format
    }

    private fun createDataSourceFactory(
        cache: Cache?,
        resourceIdentifierCallback: ResourceIdentifierCallback?,
    ): DataSource.Factory {
        // Plain HTTP is the default; with a cache it becomes the upstream of a CacheDataSource, so
        // reads use cached data first and go to the network on a miss. A resource identifier
        // callback, when present, supplies cache keys through CacheKeyAdapter.
        var dataSourceFactory: DataSource.Factory = ConfigurableHttpDataSourceFactory(userAgent, null, sourceWarningCallback)

        if (cache != null) {
            val factory = CacheDataSource.Factory()
            factory.setCache(cache)
            factory.setUpstreamDataSourceFactory(dataSourceFactory)

            if (resourceIdentifierCallback != null) {
                val transformer = CacheKeyAdapter.createCacheKeyFunction(resourceIdentifierCallback)
                factory.setCacheKeyFactory(transformer::invoke)
            }

            dataSourceFactory = factory
        }

        return dataSourceFactory
    }

    companion object {
        /**
         * Seconds; the limit passed to awaitPrepared on the HLS path.
         */
        private const val DOWNLOAD_ASSET_TIMEOUT_SECONDS = 5.0
    }
}

private fun DownloadHelper.findDrmFormat(): Format? =
    (0 until periodCount).asSequence().flatMap { period ->
        val groups = getTrackGroups(period)
        (0 until groups.length).asSequence().flatMap { group -> TrackGroupFormats.formats(groups[group]) }
    }.firstOrNull { it.drmInitData != null }

private fun SsManifest.findSmoothDrmFormat(): Format? =
    streamElements.asSequence().flatMap { it.formats.asSequence() }.firstOrNull { it.drmInitData != null }

private fun DashManifest.findRepresentation(streamKey: StreamKey): Representation =
    getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].representations[streamKey.streamIndex]

private fun DashManifest.findTrackType(streamKey: StreamKey): Int =
    getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].type
