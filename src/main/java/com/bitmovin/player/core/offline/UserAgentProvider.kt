/*
 * Builds the user-agent string from the application's package name.
 */
package com.bitmovin.player.core.offline

import android.content.Context
import androidx.media3.common.util.Util

internal object UserAgentProvider {
    fun getUserAgent(context: Context): String = Util.getUserAgent(context, context.packageName)
}
