package com.bitmovin.player.core.offlinehandler

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * Holds one cache per folder of downloaded content, as a folder can be opened by one cache at a time.
 */
internal object CacheProvider {
    private val caches = mutableMapOf<File, Cache>()

    @Synchronized
    fun getCache(directory: File, context: Context): Cache =
        caches.getOrPut(directory.absoluteFile) {
            SimpleCache(directory, NoOpCacheEvictor(), StandaloneDatabaseProvider(context.applicationContext))
        }
}
