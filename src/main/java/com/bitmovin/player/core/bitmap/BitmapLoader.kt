/*
 * Decodes a bitmap on a background thread from the first string given to the task. Network URLs
 * are read over a connection, and any other string is opened as an asset path. A null path or any
 * failure yields null.
 */
package com.bitmovin.player.core.bitmap

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.webkit.URLUtil
import java.net.URL

internal abstract class BitmapLoader(private val asset: AssetManager) :
    AsyncTask<String, Void, Bitmap?>() {

    override fun doInBackground(vararg strings: String?): Bitmap? {
        if (strings[0] == null) return null
        try {
            return if (URLUtil.isNetworkUrl(strings[0])) {
                URL(strings[0]).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
            } else {
                asset.open(strings[0]!!).use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
