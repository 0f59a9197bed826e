// Stand-in for the analytics library's DefaultMetadata (not served): passed on to the collector.
package com.bitmovin.analytics.api

class DefaultMetadata
