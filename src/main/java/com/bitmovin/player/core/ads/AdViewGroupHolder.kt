package com.bitmovin.player.core.ads

import android.view.ViewGroup

/**
 * The view group that the player's ads are rendered in, null while there is none; the callback
 * is told each change with the previous and the new group.
 */
internal class AdViewGroupHolder(viewGroup: ViewGroup?) {
    private var viewGroupCallback: ((ViewGroup?, ViewGroup?) -> Unit)? = null

    var viewGroup: ViewGroup? = viewGroup
        set(value) {
            val previous = field
            field = value
            viewGroupCallback?.invoke(previous, value)
        }

    fun setViewGroupCallback(callback: ((ViewGroup?, ViewGroup?) -> Unit)?) {
        viewGroupCallback = callback
    }
}
