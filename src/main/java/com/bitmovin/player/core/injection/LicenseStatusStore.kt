package com.bitmovin.player.core.injection

/**
 * The state of the licence check: unknown until the licensing API answers.
 */
internal enum class LicenseStatus { Unknown, Granted, Denied }

/**
 * Runs the licence check and keeps its [status].
 */
internal interface LicenseStatusStore {
    val status: LicenseStatus

    fun start()

    fun dispose()
}
