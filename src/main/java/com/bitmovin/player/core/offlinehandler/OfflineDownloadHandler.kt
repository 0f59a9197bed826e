/*
 * Turns the tracks of a manifest-based stream into offline option entries, turns the user's
 * choices back into download or delete requests, and keeps a state for each track. getOptions
 * reads the period-0 track groups from the download helper. collectFormats reduces them to one
 * format per stream-key identifier, and groupEntriesByType makes video, audio and text entries
 * that carry the state held in a lazily created OfflineEntryStore. Download change and removal
 * callbacks update that store and then start or pause the progress tracker. getOptions needs the
 * handler to be loaded first, and release empties the store.
 */
package com.bitmovin.player.core.offlinehandler

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.StreamKey
import androidx.media3.common.TrackGroup
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.source.TrackGroupArray
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.core.download2.TrackEntry
import com.bitmovin.player.core.offline2.DownloadHelperFactory
import com.bitmovin.player.core.util2.ManifestType
import com.bitmovin.player.core.offline.serialize
import com.bitmovin.player.core.streamkey.DashStreamKey
import com.bitmovin.player.core.streamkey.PersistableStreamKey
import com.bitmovin.player.core.offlineoptions.filterByAction
import com.bitmovin.player.core.offlineoptions.InternalOfflineOptionEntry
import com.bitmovin.player.core.offlineoptions.OfflineAudioOption
import com.bitmovin.player.core.offlineoptions.OfflineOptionEntryFactory
import com.bitmovin.player.core.offlineoptions.TextOfflineOptionEntry
import com.bitmovin.player.core.offlineoptions.TrackOfflineOptions
import com.bitmovin.player.core.offlineoptions.VideoOfflineOptionEntry
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.offline.OfflineContent

/**
 * collectFormats keeps only these track types. Formats of any other type are skipped and never
 * become option entries.
 */
private val supportedTrackTypes = setOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT)

internal class OfflineDownloadHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    private val mimeType: ManifestType,
    warningCallback: WarningCallback,
) : BaseOfflineHandler(
    offlineContent = offlineContent,
    userAgent = userAgent,
    context = context,
    downloadType = mimeType.mimeType,
    warningCallback = warningCallback,
) {
    // Holds the state of each stream key. It is null until getEntryStore first creates it.
    private var entryStore: OfflineEntryStore? = null

    // Built for the inherited uri and getDownloadType(), so its track groups are the ones
    // getOptions later reads.
    override fun createDownloadHelper(
        dataSourceFactory: DataSource.Factory,
        context: Context,
    ): DownloadHelper =
        DownloadHelperFactory.create(uri, getDownloadType(), context, dataSourceFactory)

    override fun getOptions(): OfflineContentOptions {
        // Precondition: calling this before the handler is loaded throws IllegalStateException.
        if (!isLoaded()) {
            throw IllegalStateException("DownloadHandler not prepared")
        }

        val localSettings = getThumbnailTrackState()
        // Only period 0 is read, so tracks of any later period never become entries.
        val trackGroups = downloadHelper.getTrackGroups(0)

        // This compares identity with the shared EMPTY instance. When it matches, the whole
        // content is one entry under StreamKey(0, 0, 0), and that key's stored state is converted
        // straight into options.
        if (trackGroups === TrackGroupArray.EMPTY) {
            val defaultStreamKey = StreamKey(0, 0, 0)
            return getEntryStore().getState(defaultStreamKey).toContentOptions(
                trackSelectionSettings = localSettings,
            )
        }

        // The destructuring follows the Triple order that groupEntriesByType returns: video,
        // audio, text.
        val (videoEntries, audioEntries, textEntries) = groupEntriesByType(
            trackGroups = trackGroups,
            periodIndex = 0,
        )

        return TrackOfflineOptions(
            videoEntries = videoEntries,
            audioEntries = audioEntries,
            textEntries = textEntries,
            trackSelectionSettings = localSettings,
        )
    }

    override fun prepareDownload() {
        // Intentionally empty.
    }

    override fun onDownloadRemoved2(download: Download) {
        val id = download.request.id
        // The base class handles the removal first. After that, the entry states here are reset.
        super.onDownloadRemoved2(download)

        // Manifest types reset the stream-key states, and WebVTT resets the overall offline state.
        // Any other mime type returns early and leaves the progress tracker alone.
        val stateChanged = when (download.request.mimeType) {
            ManifestType.Dash.mimeType,
            ManifestType.Hls.mimeType,
            ManifestType.SmoothStreaming.mimeType,
            -> resetDownloadStates(download)

            ManifestType.TextManifestType.WebVtt.mimeType -> resetOfflineState()
            else -> return
        }

        // The tracker is adjusted only if some state changed. It is restarted while other
        // downloads are still active and paused otherwise.
        if (stateChanged) {
            if (progressTracker.hasActiveDownloads()) {
                progressTracker.start()
            } else {
                progressTracker.pause()
            }
        }
    }

    // Adds one request to the base requests for each stream key whose action is Download. For
    // example, two audio keys marked Download give the base requests plus two more. Each added
    // request has only its own key and a getStreamKeyString id.
    override fun getDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val entriesToDownload = getDownloadEntries(offlineContentOptions)
        val requests = super.getDownloadRequests(offlineContentOptions).toMutableList()
        // Serialized once here, then attached as data to every added request.
        val serializedOfflineContent = offlineContent.serialize()

        entriesToDownload.map { streamKey ->
            requests.add(
                DownloadRequest
                    .Builder(getStreamKeyString(streamKey), uri)
                    .setMimeType(mimeType.mimeType)
                    .setStreamKeys(listOf(streamKey))
                    .setData(serializedOfflineContent)
                    .build(),
            )
        }
        return requests
    }

    // An entry is kept if it is not ignored, or if applyTrackState returns false for it. Because
    // || short-circuits, applyTrackState runs only for ignored entries.
    override fun onTrackStatesLoaded(trackStates: Array<TrackEntry>) {
        val entries = trackStates
            .filterNotNull()
            .filter { !it.isIgnored() || !applyTrackState(it) }
            .mapNotNull { track ->
                val key = (track.key as? PersistableStreamKey)?.toStreamKey()
                key to track.state.toEntryState()
            }.toMap()
            .filterKeys { it != null }
            .mapKeys { it.key as StreamKey }

        // Each remaining state overwrites whatever the store held for its key.
        entries.forEach { (key, state) ->
            getEntryStore().setState(key, state)
        }
    }

    override fun onDownloadChanged2(download: Download) {
        // The base class sees the change before the entry store is synced.
        super.onDownloadChanged2(download)
        val id = download.request.id
        val state = download.state

        // Manifest types sync every affected stream key, and WebVTT uses applyDownloadState. Any
        // other mime type returns without starting the tracker.
        val stateChanged = when (download.request.mimeType) {
            ManifestType.Dash.mimeType,
            ManifestType.Hls.mimeType,
            ManifestType.SmoothStreaming.mimeType,
            -> syncStreamStates(download)

            ManifestType.TextManifestType.WebVtt.mimeType -> applyDownloadState(download)
            else -> return
        }

        // A change that comes with a completed download does not start the tracker. Any other
        // state change does.
        if (stateChanged && download.state != Download.STATE_COMPLETED) {
            progressTracker.start()
        }
    }

    // Works like getDownloadRequests: it adds getStreamKeyString for each key whose action is
    // Delete, so each delete key matches the id that key's download request was given.
    override fun getDeleteKeys(offlineContentOptions: OfflineContentOptions): List<String> {
        val entriesToDelete = getDeleteEntries(offlineContentOptions)
        val requests = super.getDeleteKeys(offlineContentOptions).toMutableList()

        entriesToDelete.forEach { streamKey ->
            requests.add(getStreamKeyString(streamKey))
        }

        return requests
    }

    override fun release() {
        super.release()
        // The store instance is kept and only emptied, after the base class has released.
        getEntryStore().clear()
    }

    // Creates the store on the first call and remembers it, so every caller shares one instance.
    fun getEntryStore(): OfflineEntryStore {
        return this.entryStore ?: OfflineEntryStore().also { this.entryStore = it }
    }

    // Synchronized on the handler. It uses one format per identifier from collectFormats and looks
    // up each format's state in the entry store.
    @Synchronized
    private fun groupEntriesByType(
        trackGroups: TrackGroupArray,
        periodIndex: Int,
    ): Triple<List<VideoOfflineOptionEntry>, List<OfflineAudioOption>, List<TextOfflineOptionEntry>> {
        val videoOptionsEntries = mutableListOf<VideoOfflineOptionEntry>()
        val audioOptionsEntries = mutableListOf<OfflineAudioOption>()
        val textOptionsEntries = mutableListOf<TextOfflineOptionEntry>()

        // mutableMapOf keeps insertion order, so entries come out in group-then-format order.
        val formatToStreamKeyMap = collectFormats(periodIndex, trackGroups)

        formatToStreamKeyMap.forEach { (trackIdentifier, format) ->
            val streamKey = trackIdentifier.toStreamKey()
            val state = getEntryStore().getState(streamKey)
            when (format.getTrackType()) {
                C.TRACK_TYPE_AUDIO -> {
                    audioOptionsEntries.add(
                        OfflineAudioOption(
                            id = format.id,
                            index = audioOptionsEntries.size,
                            label = format.label,
                            languageCode = format.language,
                            mimeType = format.sampleMimeType,
                            channelCount = format.channelCount,
                            sampleRate = format.sampleRate,
                            streamKey = streamKey,
                            state = state,
                        ),
                    )
                }

                C.TRACK_TYPE_VIDEO -> {
                    videoOptionsEntries.add(
                        VideoOfflineOptionEntry(
                            id = format.id,
                            bitrate = format.bitrate,
                            sampleMimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            width = format.width,
                            height = format.height,
                            frameRate = format.frameRate,
                            streamKey = streamKey,
                            state = state,
                        ),
                    )
                }

                C.TRACK_TYPE_TEXT -> {
                    textOptionsEntries.add(
                        TextOfflineOptionEntry(
                            id = format.id,
                            bitrate = format.bitrate,
                            sampleMimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            streamKey = streamKey,
                            state = state,
                        ),
                    )
                }
            }
        }
        return Triple(videoOptionsEntries, audioOptionsEntries, textOptionsEntries)
    }

    /**
     * Updates the stored state of every stream key of the download, using all option entries
     * when the request has no stream keys. Returns whether any state changed.
     */
    private fun syncStreamStates(download: Download): Boolean {
        var haveStateChanged = false
        // A request with no stream keys covers the whole content, so the keys of all current
        // option entries are used instead. This calls getOptions, which throws if the handler is
        // not loaded.
        val streamKeys = download.request.streamKeys.ifEmpty {
            // The cast expects every created entry to be an InternalOfflineOptionEntry. Any other
            // entry type would throw ClassCastException here.
            OfflineOptionEntryFactory.createEntries(getOptions()).map {
                (it as InternalOfflineOptionEntry).streamKey
            }
        }

        streamKeys.forEach { streamKey ->
            val previousState = getEntryStore().getState(streamKey)
            // The new state is derived from both the stored state and the media3 download state.
            val newState = previousState.toEntryState(download.state)
            // One changed key is enough to make the result true. Every key is still written,
            // whether it changed or not.
            haveStateChanged = haveStateChanged || previousState != newState
            getEntryStore().setState(streamKey, newState)
        }

        return haveStateChanged
    }

    private fun resetDownloadStates(download: Download): Boolean {
        val streamKeys = download.request.streamKeys
        // A removal with no stream keys covers the whole content. The store is cleared, and a
        // change is always reported.
        if (streamKeys.isEmpty()) {
            getEntryStore().clear()
            return true
        }

        val previousStates = streamKeys.map { getEntryStore().getState(it) }
        // A change is reported only if some key was not already NotDownloaded. For example, if A
        // is downloaded and B is NotDownloaded, the result is true. If both are NotDownloaded, it
        // is false and the tracker is left alone.
        val stateChanged =
            previousStates.isNotEmpty() && previousStates.any { it != OfflineOptionEntryState.NotDownloaded }

        streamKeys.forEach { streamKey -> getEntryStore().setState(streamKey, OfflineOptionEntryState.NotDownloaded) }
        return stateChanged
    }

    // Goes through each format of each group and skips unsupported types. It also skips formats
    // for which createTrackIdentifier gives null.
    @Synchronized
    private fun collectFormats(
        periodIndex: Int,
        trackGroups: TrackGroupArray,
    ): MutableMap<DashStreamKey, Format> {
        val collectedFormats = mutableMapOf<DashStreamKey, Format>()

        for (groupIndex in 0 until trackGroups.length) {
            val trackGroup = trackGroups[groupIndex]
            for (formatIndex in 0 until trackGroup.length) {
                val format = trackGroup.getFormat(formatIndex)
                val type = format.getTrackType()
                if (type !in supportedTrackTypes) continue

                createTrackIdentifier(periodIndex, formatIndex, trackGroup, format)?.let { trackIdentifier ->
                    val existingFormat = collectedFormats[trackIdentifier]
                    // The first format seen for an identifier is stored. A later format replaces
                    // it only in the cases below.
                    if (existingFormat == null) {
                        collectedFormats[trackIdentifier] = format
                    } else {
                        // On a shared identifier a text format is replaced, and audio gives way to video.
                        val existingFormatType = existingFormat.getTrackType()

                        // A stored video format is therefore never replaced, and a stored audio
                        // format is not replaced by another audio format. A stored text format is
                        // replaced by any later format.
                        if (existingFormatType == C.TRACK_TYPE_TEXT) {
                            collectedFormats[trackIdentifier] = format
                        } else if (existingFormatType == C.TRACK_TYPE_AUDIO &&
                            type == C.TRACK_TYPE_VIDEO
                        ) {
                            collectedFormats[trackIdentifier] = format
                        }
                    }
                }
            }
        }

        return collectedFormats
    }

    // Returns null when the download helper finds no stream key, and collectFormats then drops the
    // format. Otherwise the identifier adds the format's track type to the period, group and
    // stream indices.
    @Synchronized
    private fun createTrackIdentifier(
        periodIndex: Int,
        formatIndex: Int,
        trackGroup: TrackGroup,
        format: Format,
    ): DashStreamKey? =
        downloadHelper.findStreamKey(periodIndex, trackGroup, formatIndex)?.let { streamKey ->
            DashStreamKey(periodIndex, streamKey.groupIndex, streamKey.streamIndex, format.getTrackType())
        }

    // Makes option entries from the options and returns the stream keys whose action is Download.
    private fun getDownloadEntries(options: OfflineContentOptions): List<StreamKey> =
        OfflineOptionEntryFactory.createEntries(options).filterByAction(OfflineOptionEntryAction.Download)

    // Same as getDownloadEntries, but returns the keys whose action is Delete.
    private fun getDeleteEntries(options: OfflineContentOptions): List<StreamKey> =
        OfflineOptionEntryFactory.createEntries(options).filterByAction(OfflineOptionEntryAction.Delete)
}
