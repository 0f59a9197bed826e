// Stand-in for the analytics library's SourceMetadata (not served): the per-source data, compared by
// content; the player reads and replaces its custom data.
package com.bitmovin.analytics.api

data class SourceMetadata(val customData: CustomData = CustomData())
