/*
 * Encodes bytes as standard Base64 on a single line, without line breaks.
 */
package com.bitmovin.player.core.util

import android.util.Base64

internal object Base64Encoder {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
