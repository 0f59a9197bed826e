/*
 * A serializable thumbnail with start and end times, a url, a text, and four optional integers: x,
 * y, and w and h for width and height. Each of the four optional integers uses -1 to mean unset,
 * and the setters turn any negative input into -1. Because of EncodeDefault NEVER, a value of -1
 * is left out of the output. The secondary constructor sends its values through the setters, so
 * the same clamping applies there too.
 */
package com.bitmovin.player.core.serializers

import android.net.Uri
import kotlinx.serialization.Contextual
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.bitmovin.player.json.serializers.ThumbnailSurrogate")
internal class Thumbnail2(
    val start: Double,
    val end: Double,
    @SerialName(value = "url") @Contextual val uri: Uri,
    val text: String
) {
    // -1 marks an unset value, which is never written out
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    internal var x: Int = -1

    @EncodeDefault(EncodeDefault.Mode.NEVER)
    internal var y: Int = -1

    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @SerialName(value = "w")
    internal var width: Int = -1

    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @SerialName(value = "h")
    internal var height: Int = -1

    /**
     * Builds the four-argument base instance first, then applies the setters, so a width of -5 is
     * stored as -1 and is not encoded.
     */
    constructor(
        start: Double,
        end: Double,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        uri: Uri,
        text: String
    ) : this(start, end, uri, text){
        setX(x)
        setY(y)
        setWidth(width)
        setHeight(height)
    }

    /**
     * Every negative value becomes -1, so -7 is stored as -1, while 0 and positive values are kept
     * unchanged.
     */
    fun setHeight(value: Int) {
        height = if (value < 0) {
            -1
        } else {
            value
        }
    }

    fun getHeight(): Int = height

    fun setWidth(value: Int) {
        width = if (value < 0) {
            -1
        } else {
            value
        }
    }

    fun getWidth(): Int = width

    fun setX(value: Int) {
        x = if (value < 0) {
            -1
        } else {
            value
        }
    }

    fun getX(): Int = x

    fun setY(value: Int) {
        y = if (value < 0) {
            -1
        } else {
            value
        }
    }

    fun getY(): Int = y

}
