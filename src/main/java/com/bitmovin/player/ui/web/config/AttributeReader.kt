package com.bitmovin.player.ui.web.config

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.bitmovin.player.core.AppResources as R_2

/**
 * Reads configuration attributes from an [AttributeSet].
 */
internal object AttributeReader {

    /**
     * Reads all configuration attributes from the given [AttributeSet].
     *
     * @param context The context providing the styled attributes.
     * @param attrs The attribute set to read from.
     * @param defStyleAttr The default style attribute resource ID.
     * @return A [ConfigAttributes] instance with the parsed values.
     */
    fun readConfigAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ): ConfigAttributes {
        val typedArray = context.obtainStyledAttributes(attrs, R_2.styleable.PlayerView, defStyleAttr, 0)
        return try {
            ConfigAttributes(
                isAutoplayEnabled = typedArray.readOptionalBoolean(
                    index = R_2.styleable.PlayerView_playback_isAutoPlay,
                    default = false,
                ),
                isTimeShiftEnabled = typedArray.readOptionalBoolean(
                    index = R_2.styleable.PlayerView_playback_isTimeShiftEnabled,
                    default = true,
                ),
                isMuted = typedArray.readOptionalBoolean(
                    index = R_2.styleable.PlayerView_playback_isMuted,
                    default = false,
                ),
                playerUiCss = typedArray.getString(R_2.styleable.PlayerView_style_playerUiCss),
                playerUiJs = typedArray.getString(R_2.styleable.PlayerView_style_playerUiJs),
                supplementalPlayerUiCss = typedArray.getString(R_2.styleable.PlayerView_style_supplementalPlayerUiCss),
            )
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Reads the initialize_player attribute, defaulting to true.
     *
     * @param context The context providing the styled attributes.
     * @param attrs The attribute set to read from.
     * @param defStyleAttr The default style attribute resource ID.
     * @return Whether the player should be initialized.
     */
    fun readInitializeFlag(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ): Boolean {
        val typedArray = context.obtainStyledAttributes(attrs, R_2.styleable.PlayerView, defStyleAttr, 0)
        return try {
            typedArray.getBoolean(R_2.styleable.PlayerView_initialize_player, true)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Reads a boolean value that can be null if not set in the TypedArray.
     */
    private fun TypedArray.readOptionalBoolean(
        index: Int,
        default: Boolean,
    ): Boolean? {
        return if (hasValue(index)) getBoolean(index, default) else null
    }
}
