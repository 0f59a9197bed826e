/*
 * Represents ad progress either as a fraction value or as a time value.
 */
package com.bitmovin.player.core.ad

internal sealed class AdProgress {
    data class Fraction(val percentage: Double) : AdProgress()

    data class Time(val second: Double) : AdProgress()
}
