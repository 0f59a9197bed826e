/*
 * Lazily builds one shared Regex on first access and returns it afterwards.
 */
package com.bitmovin.player.core.util2

private val regexLazy = lazy { RegexFactory.createRegex() }

internal fun getRegex(): Regex = getRegexInstance()

private fun getRegexInstance(): Regex = regexLazy.value
