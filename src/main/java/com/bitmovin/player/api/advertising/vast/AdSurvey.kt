/*
 * An ad's survey: a URI and its type, both possibly null.
 */
package com.bitmovin.player.api.advertising.vast

data class AdSurvey(
    val uri: String?,
    val type: String?,
)
