// Stand-in for the analytics library's AnalyticsConfig (the maker's separate library, not served):
// the player only passes it on to the collector.
package com.bitmovin.analytics.api

class AnalyticsConfig
