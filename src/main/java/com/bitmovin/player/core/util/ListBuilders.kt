package com.bitmovin.player.core.util

import androidx.media3.common.util.Consumer

/**
 * Builds a list from the elements that [block] passes to the given consumer.
 */
fun <T> buildList(block: (Consumer<T>) -> Unit): List<T> = kotlin.collections.buildList {
    block(Consumer { add(it) })
}
