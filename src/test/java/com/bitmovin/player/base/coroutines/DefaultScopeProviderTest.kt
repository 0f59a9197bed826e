/*
 * Checks the scopes made by ScopeProvider.create. The main scope runs on the main looper's thread
 * and carries its tag as the CoroutineName. The IO scope runs on another thread, and the default
 * scope has no name.
 */
package com.bitmovin.player.base.coroutines

import android.os.Looper
import com.bitmovin.player.base.internal.util.ScopeProvider
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultScopeProviderTest {
    private val scopeProvider = ScopeProvider.create()

    @Test
    fun `scopes run on their dispatchers under their tag`() {
        val mainScope = scopeProvider.createMainScope("MainTag")
        var mainThread: Thread? = null
        var mainName: String? = null
        mainScope.launch {
            mainThread = Thread.currentThread()
            mainName = coroutineContext[CoroutineName]?.name
        }
        // The main looper is paused under Robolectric, so the launched coroutine runs only when it
        // is idled. Without this, mainThread and mainName stay null.
        shadowOf(Looper.getMainLooper()).idle()

        // await blocks the test until the IO coroutine has returned the thread it ran on.
        val ioThread = runBlocking { scopeProvider.createIoScope("IoTag").async { Thread.currentThread() }.await() }
        val defaultName = runBlocking {
            scopeProvider.createDefaultScope().async { coroutineContext[CoroutineName]?.name }.await()
        }

        assertSame(Looper.getMainLooper().thread, mainThread)
        assertEquals("MainTag", mainName)
        assertNotSame(Looper.getMainLooper().thread, ioThread)
        // createDefaultScope takes no tag, and its context has no CoroutineName, so the lookup
        // gives null.
        assertEquals(null, defaultName)
    }
}
