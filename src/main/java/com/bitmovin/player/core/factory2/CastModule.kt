/*
 * Obtains the Cast framework CastContext for an Android context by delegating wholly to
 * CastDependencyCreator; this module adds no caching or state of its own.
 */
package com.bitmovin.player.core.factory2

import android.content.Context
import com.bitmovin.player.core.util2.CastDependencyCreator
import com.google.android.gms.cast.framework.CastContext

internal abstract class CastModule {
    companion object {
        fun createCastContext(dependencyCreator: CastDependencyCreator, context: Context): CastContext =
            dependencyCreator.getCastContext(context)
    }
}
