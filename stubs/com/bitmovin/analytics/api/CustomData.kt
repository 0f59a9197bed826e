// Stand-in for the analytics library's CustomData (not served): a value compared by content.
package com.bitmovin.analytics.api

data class CustomData(val customData1: String? = null)
