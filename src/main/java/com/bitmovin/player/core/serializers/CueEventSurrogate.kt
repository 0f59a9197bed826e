package com.bitmovin.player.core.serializers

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.bitmovin.player.media.subtitle.vtt.VttProperties
import kotlinx.serialization.Contextual
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
* A surrogate class of cue events to serialize them to JSON.
*
* @property start The start time of the cue.
* @property end The end time of the cue.
* @property text The text of the cue. Not encoded when null.
* @property html The HTML of the cue. Not encoded when null.
* @property image The image of the cue. Not encoded when null.
* @property vtt The VTT properties of the cue.
*/
@SuppressLint("UnsafeOptInUsageError")
@Serializable
@SerialName("com.bitmovin.player.json.serializers.CueEventSurrogate")
internal data class CueEventSurrogate(
    val start: Double,
    val end: Double,
    @EncodeDefault(EncodeDefault.Mode.NEVER) val text: String? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER) val html: String? = null,
    @Contextual @EncodeDefault(EncodeDefault.Mode.NEVER) val image: Bitmap? = null,
    @Contextual val vtt: VttProperties,
)
