/*
 * Sends JSON commands to the receiver on one custom namespace and decodes the receiver's replies.
 * Player state replies update the cast controller's remote state, while audio quality lists and
 * changes become private cast events. Each call looks up the session that is current at that
 * moment. The callback is therefore registered at construction and again on every CastStarted
 * event. Without a current session, sending and unregistering do nothing.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.events.CastEventEmitter
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.event.PrivateCastEvent
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.framework.CastContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlin.reflect.KClass

/**
 * The custom message channel to the receiver: sends the commands that the media channel lacks
 * (time shift, playback speed, source switch) and turns the receiver's messages into
 * [PrivateCastEvent]s. Subscriptions go to the [CastEventEmitter].
 */
internal class CastSession2(
    private val castContext: CastContext,
    private val eventEmitter: EventEmitter2,
    val castEventEmitter: CastEventEmitter,
    private val castController: CastController,
) {
    /**
     * One callback instance serves every registration; it ignores the cast device and namespace
     * arguments and hands on only the message text.
     */
    private val messageCallback = Cast.MessageReceivedCallback { _, _, message -> onMessage(message) }

    init {
        // A session that starts after construction gets the message callback through
        // onCastStarted.
        eventEmitter.on(PlayerEvent.CastStarted::class, ::onCastStarted)
        registerMessageCallback()
    }

    fun <E : PrivateCastEvent> on(eventClass: KClass<E>, action: (E) -> Unit) = castEventEmitter.on(eventClass, action)

    fun <E : PrivateCastEvent> off(action: (E) -> Unit) = castEventEmitter.off(action)

    fun timeShift(offset: Double) = send(CastMessage.TimeShift(offset))

    fun setPlaybackSpeed(speed: Float) = send(CastMessage.SetPlaybackSpeed(speed))

    /**
     * The receiver gets the source as the content URL that CafMediaMapper derives from the
     * source's config, together with the target time.
     */
    fun seekToSource(source: Source, time: Double) =
        send(CastMessage.SeekToSource(CafMediaMapper.getContentUrl(source.config), time))

    fun dispose() {
        // Only the session that is current at dispose loses its callbacks for the namespace.
        eventEmitter.off(::onCastStarted)
        CastContextHelper.getCurrentSession(castContext)?.removeMessageReceivedCallbacks(NAMESPACE)
    }

    private fun onCastStarted(event: PlayerEvent.CastStarted) = registerMessageCallback()

    private fun registerMessageCallback() {
        CastContextHelper.getCurrentSession(castContext)?.setMessageReceivedCallbacks(NAMESPACE, messageCallback)
    }

    /**
     * Encodes through the sealed CastMessage serializer, so the JSON names the subtype by its
     * SerialName; with no current session the message is silently dropped.
     */
    private fun send(message: CastMessage) {
        CastContextHelper.getCurrentSession(castContext)
            ?.sendMessage(NAMESPACE, JsonProvider.instance.json.encodeToString(CastMessage.serializer(), message))
    }

    private fun onMessage(message: String) {
        // A message that throws a SerializationException while decoding, such as malformed JSON or
        // an unknown type, is ignored.
        val castMessage = try {
            JsonProvider.instance.json.decodeFromString(CastMessage.serializer(), message)
        } catch (e: SerializationException) {
            return
        }
        // Audio quality lists reach listeners as an array of AudioQuality. The else branch ignores
        // the decodable command types that this side sends itself, such as time shift, speed and
        // seek.
        when (castMessage) {
            is CastMessage.PlayerState -> castController.updateRemoteState {
                // Only the time shift, max time shift and dropped frame count change; every other
                // field of the remote state is copied unchanged.
                it.copy(
                    timeShift = castMessage.timeShift,
                    maxTimeShift = castMessage.maxTimeShift,
                    droppedFrames = castMessage.droppedFrames,
                )
            }
            is CastMessage.AvailableAudioQualities -> castEventEmitter.emit(
                PrivateCastEvent.GetAvailableAudioQualities(castMessage.audioQualities.map { it.toAudioQuality() }.toTypedArray()),
            )
            is CastMessage.AudioQualityChanged -> castEventEmitter.emit(
                PrivateCastEvent.RemoteAudioQualityChanged(castMessage.sourceQualityId, castMessage.targetQualityId),
            )
            else -> Unit
        }
    }

    companion object {
        /**
         * Both sending and receiving use this namespace.
         */
        const val NAMESPACE = "urn:x-cast:player.custom"
    }
}

/**
 * The messages of the custom channel, as JSON named by "jvmType".
 */
@Serializable
internal sealed class CastMessage {
    @Serializable
    @SerialName("timeShift")
    data class TimeShift(val offset: Double) : CastMessage()

    @Serializable
    @SerialName("setPlaybackSpeed")
    data class SetPlaybackSpeed(val speed: Float) : CastMessage()

    @Serializable
    @SerialName("seekToSource")
    data class SeekToSource(val contentId: String, val time: Double) : CastMessage()

    @Serializable
    @SerialName("playerState")
    data class PlayerState(val timeShift: Double, val maxTimeShift: Double, val droppedFrames: Int) : CastMessage()

    @Serializable
    @SerialName("availableAudioQualities")
    data class AvailableAudioQualities(val audioQualities: List<RemoteAudioQuality>) : CastMessage()

    @Serializable
    @SerialName("audioQualityChanged")
    data class AudioQualityChanged(val sourceQualityId: String?, val targetQualityId: String?) : CastMessage()
}

/**
 * Label and codec default to null and bitrate defaults to 0, so a reply with only an id still
 * decodes.
 */
@Serializable
internal data class RemoteAudioQuality(val id: String, val label: String? = null, val bitrate: Int = 0, val codec: String? = null) {
    /**
     * The single remote bitrate fills all three bitrate parameters, for example 128000 appears
     * three times.
     */
    fun toAudioQuality() = AudioQuality(id, label, bitrate, bitrate, bitrate, codec)
}
