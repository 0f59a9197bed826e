package com.bitmovin.player.core.internal

import android.os.Handler
import android.os.Looper

internal object ThreadingUtil {
    // Runs the block at once on the handler's thread, otherwise posts it there.
    fun runOnMainThread(handler: Handler, block: () -> Unit) {
        if (Looper.myLooper() == handler.looper) block() else handler.post(block)
    }
}
