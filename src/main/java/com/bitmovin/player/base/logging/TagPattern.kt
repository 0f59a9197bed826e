package com.bitmovin.player.base.logging

import java.util.regex.Pattern

/**
 * Matches the suffix that the compiler gives anonymous classes, for example `$1` or `$1$2`.
 */
internal object TagPattern {
    private val anonymousClassSuffix = Pattern.compile("(\\$\\d+)+$")

    fun get(): Pattern = anonymousClassSuffix
}
