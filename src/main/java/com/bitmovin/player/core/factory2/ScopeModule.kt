/*
 * Exposes ScopeProvider.create() as the factory for the ScopeProvider that other modules, such as
 * createAdManager, take.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.base.internal.util.ScopeProvider

internal abstract class ScopeModule {
    companion object {
        fun createScopeProvider(): ScopeProvider {
            return ScopeProvider.create()
        }
    }
}
