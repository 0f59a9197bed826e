/*
 * Provides Android-sourced objects: the context's main looper, a handler on a given looper, and
 * the player's shared preferences file.
 */
package com.bitmovin.player.core.factory2

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

/**
 * The player component's module for what comes from Android itself.
 */
internal class FactoryModule {
    fun provideMainLooper(context: Context): Looper = context.mainLooper

    fun provideMainHandler(looper: Looper): Handler = Handler(looper)

    /**
     * MODE_PRIVATE restricts the preferences file to this app.
     */
    fun provideSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private companion object {
        private const val PREFERENCES_NAME = "com.bitmovin.player"
    }
}
