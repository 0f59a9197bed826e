package com.bitmovin.player.api.media

/**
 * Labeling of tracks and qualities. Instances are equal, so source configs compare by value.
 */
class LabelingConfig {
    override fun equals(other: Any?): Boolean = other is LabelingConfig

    override fun hashCode(): Int = 0
}
