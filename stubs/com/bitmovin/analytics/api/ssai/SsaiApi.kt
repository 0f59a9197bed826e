// Stand-in for the analytics library's SsaiApi (not served): handed out as is.
package com.bitmovin.analytics.api.ssai

interface SsaiApi
