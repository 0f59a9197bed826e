/*
 * postSyncInvalidate schedules work on the main looper that creates a sync group around the view's
 * root surface, runs the invalidate callback, and queues an empty transaction for the next draw;
 * stopSync marks that group ready. Only the latest group is kept in the field, so stopSync acts on
 * that one alone.
 */
package com.bitmovin.player.ui.web.bridge

import android.os.Handler
import android.view.SurfaceControl
import android.view.SurfaceView
import android.window.SurfaceSyncGroup
import androidx.media3.common.util.Assertions

/**
 * Synchronizes two surfaces, making their updates atomic
 */
internal class SurfaceSyncHelper {
    private var syncGroup: SurfaceSyncGroup? = null

    fun postSyncInvalidate(
        mainLooperHandler: Handler,
        surfaceView: SurfaceView,
        invalidate: () -> Unit,
    ) {
        mainLooperHandler.post(
            Runnable {
                // When rootSurfaceControl is null, the whole step is skipped: no group is created
                // and invalidate is not called.
                val rootSurfaceControl = surfaceView.rootSurfaceControl ?: return@Runnable

                SurfaceSyncGroup("exo-sync-b-334901521").also { group ->
                    syncGroup = group

                    val success = group.add(rootSurfaceControl) {}

                    // Throws IllegalStateException if the root surface could not be added to the
                    // group.
                    Assertions.checkState(success)
                }

                invalidate()

                rootSurfaceControl.applyTransactionOnDraw(SurfaceControl.Transaction())
            }
        )
    }

    fun stopSync() {
        syncGroup?.markSyncReady()
        syncGroup = null
    }
}
