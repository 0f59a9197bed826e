package com.bitmovin.player.core.offline

import com.bitmovin.player.offline.OfflineContent
import java.io.File

/**
 * The folder of offline content: [OfflineContent.rootFolder]/[OfflineContent.contentID] holds the cache of the
 * downloaded data, the track-state file and the DRM license file.
 */
internal fun OfflineContent.contentFolder(): File = File(rootFolder, contentID)

internal fun OfflineContent.cacheDirectory(): File = File(contentFolder(), "data")

internal fun OfflineContent.trackStateFile(): File = File(contentFolder(), "tracks.state")

internal fun OfflineContent.licenseFile(): File = File(contentFolder(), "drm.license")
