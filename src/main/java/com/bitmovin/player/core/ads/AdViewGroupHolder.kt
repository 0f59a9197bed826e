package com.bitmovin.player.core.ads

import android.view.ViewGroup

/**
 * The view group that the player's ads are rendered in, null while there is none.
 */
internal class AdViewGroupHolder(var viewGroup: ViewGroup?)
