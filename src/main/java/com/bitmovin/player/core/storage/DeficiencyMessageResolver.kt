package com.bitmovin.player.core.storage

import android.content.Context
import com.bitmovin.player.api.deficiency.DeficiencyCode
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.WarningCode

/**
 * Gives the message of a deficiency code, its placeholders filled with the arguments.
 */
internal object DeficiencyMessageResolver {
    fun resolve(context: Context, code: DeficiencyCode, vararg args: String): String {
        val resId = when (code) {
            is ErrorCode -> getErrorResId(code)
            is WarningCode -> getWarningResId(code)
            else -> null
        }
        return resId?.let { formatTemplate(context, it, args.toList()) } ?: ""
    }
}
