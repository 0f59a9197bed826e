package com.bitmovin.player.api.offline

import android.net.Uri

/**
 * Gives downloaded resources stable identifiers, so cached content is found again.
 */
fun interface ResourceIdentifierCallback {
    fun provideIdentifier(uri: Uri): String
}
