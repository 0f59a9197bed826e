/*
 * Exception for DRM session failures, wrapping an optional cause.
 */
package com.bitmovin.player.api.deficiency.exception

class DrmSessionException(cause: Throwable?) : Exception(cause)
