/*
 * Maps error and warning codes to string resource ids and fills numbered placeholders in loaded
 * strings. Error codes are matched by family (player, source, offline) with an exhaustive inner
 * match. Warning families fall back to null for codes that have no message, so callers must handle
 * a null id. formatTemplate loads a resource and substitutes its arguments by position.
 */
package com.bitmovin.player.core.storage

import android.content.Context
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.OfflineWarningCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.deficiency.WarningCode
import com.bitmovin.player.core.AppResources as R

/**
 * Formats a string resource, replacing every `{{index}}` placeholder with the argument at that index.
 */
internal fun formatTemplate(context: Context, resId: Int, args: List<String>): String {
    // Loads the raw template for the context's current configuration, so the locale decides which
    // translation is returned.
    var message = context.getString(resId)
    // Each argument replaces every occurrence of its index marker, in argument order; e.g. "Failed
    // {{0}} of {{1}}" with ["2", "5"] gives "Failed 2 of 5". Markers with no matching argument
    // stay in the text, and an argument that itself contains a later marker such as {{1}} is
    // replaced again on a later pass.
    args.forEachIndexed { index, argument ->
        message = message.replace("{{$index}}", argument)
    }
    // With an empty argument list the resource string comes back unchanged.
    return message
}

/**
 * Returns null for any ErrorCode outside the three handled families. The inner matches have no
 * else branch, so a new code added to one of these families must get a resource here for the
 * expression to compile.
 */
fun getErrorResId(code: ErrorCode): Int? = when (code) {
    is PlayerErrorCode -> when (code) {
        PlayerErrorCode.General -> R.string.player_general_error
        PlayerErrorCode.LicenseKeyNotFound -> R.string.license_key_not_found
        PlayerErrorCode.LicenseAuthenticationFailed -> R.string.license_authentication_failed
        PlayerErrorCode.DecoderGeneral -> R.string.player_decoding_general_error
        PlayerErrorCode.DecoderInitialization -> R.string.player_decoding_initialization_error
        PlayerErrorCode.DecodingFailed -> R.string.player_decoding_failed_error
        PlayerErrorCode.DecodingUnsupported -> R.string.player_decoding_unsupported_error
        PlayerErrorCode.DecodingExceedsCapabilities -> R.string.player_decoding_capabilities_error
        PlayerErrorCode.Timeout -> R.string.player_timeout_error
    }
    is SourceErrorCode -> when (code) {
        SourceErrorCode.General -> R.string.source_general_error
        SourceErrorCode.DrmGeneral -> R.string.drm_general
        SourceErrorCode.DrmUnsupported -> R.string.drm_unsupported
        SourceErrorCode.DrmRequestFailed -> R.string.drm_request_failed
        SourceErrorCode.DrmKeyExpired -> R.string.drm_key_expired
        SourceErrorCode.Io -> R.string.source_io_general_error
        SourceErrorCode.ConnectionFailed -> R.string.source_io_connection_error
        SourceErrorCode.ConnectionTimeout -> R.string.source_io_timeout_error
        SourceErrorCode.HttpStatusCode -> R.string.source_io_http_status_error
        SourceErrorCode.ClearTextConnection -> R.string.source_io_clear_text_error
    }
    is OfflineErrorCode -> when (code) {
        OfflineErrorCode.General -> R.string.offline_general_error
        OfflineErrorCode.DownloadFailed -> R.string.offline_download_failed
        OfflineErrorCode.InsufficientStorage -> R.string.offline_insufficient_storage
        OfflineErrorCode.FileAccessDenied -> R.string.file_access_denied
        OfflineErrorCode.FolderLocked -> R.string.folder_locked
        OfflineErrorCode.DeadLock -> R.string.dead_lock
        OfflineErrorCode.NoOptionsAvailable -> R.string.no_options_available
        // Reuses the same DRM resources as the source family, so source and offline DRM failures
        // produce identical messages.
        OfflineErrorCode.DrmGeneral -> R.string.drm_general
        OfflineErrorCode.DrmUnsupported -> R.string.drm_unsupported
    }
    else -> null
}

/**
 * Unlike errors, every warning family has an else branch, so unlisted codes and unhandled warning
 * families both yield null instead of breaking compilation.
 */
fun getWarningResId(code: WarningCode): Int? = when (code) {
    is PlayerWarningCode -> when (code) {
        PlayerWarningCode.General -> R.string.player_general_warning
        else -> null
    }
    is SourceWarningCode -> when (code) {
        SourceWarningCode.UnsupportedCodecOrFormat -> R.string.unsupported_codec_or_format
        SourceWarningCode.ThumbnailLoadingFailed -> R.string.thumbnail_loading_failed
        SourceWarningCode.ThumbnailParsingFailed -> R.string.thumbnail_parsing_failed
        // Subtitle loading and parsing failures both map to the parsing-failed resource, so they
        // produce the same text.
        SourceWarningCode.SubtitleLoadingFailed -> R.string.subtitle_parsing_failed
        SourceWarningCode.SubtitleParsingFailed -> R.string.subtitle_parsing_failed
        SourceWarningCode.MetadataParsingFailed -> R.string.metadata_parsing_failed
        SourceWarningCode.DrmSecurityLevelEnforcementFailed -> R.string.drm_security_level_enforcement_failed
        else -> null
    }
    is OfflineWarningCode -> when (code) {
        OfflineWarningCode.General -> R.string.offline_general_warning
        else -> null
    }
    else -> null
}
