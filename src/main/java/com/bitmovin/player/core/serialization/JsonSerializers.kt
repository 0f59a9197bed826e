/*
 * Provides four lazily built, shared kotlinx.serialization Json instances and a helper that
 * registers one subclass under several polymorphic bases. All four encode default values, ignore
 * unknown keys when decoding and write the type discriminator under jvmType. They differ only in
 * which serializers their modules hold. The source instance maps its config types contextually and
 * adds OfflineSourceConfig as a polymorphic subclass of SourceConfig. The offline instance adds
 * OfflineContent on top of that, and the CAF instance knows only CafSourceOptions.
 */
@file:JvmName("JsonSerializers")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.casting.data.caf.CafSourceOptions
import com.bitmovin.player.core.serializers.CafSourceOptionsSerializer
import com.bitmovin.player.core.serializers.MediaTrackRoleSerializer
import com.bitmovin.player.core.serializers.OfflineContentSerializer
import com.bitmovin.player.core.serializers.OfflineSourceConfigSerializer
import com.bitmovin.player.core.serializers.SourceConfigSerializer
import com.bitmovin.player.core.serializers.SubtitleTrackSerializer
import com.bitmovin.player.core.serializers.ThumbnailTrackSerializer
import com.bitmovin.player.core.serializers.VrConfigSerializer
import com.bitmovin.player.core.serializers.VrViewingWindowConfigSerializer
import com.bitmovin.player.offline.OfflineContent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.SerializersModuleBuilder
import kotlinx.serialization.modules.polymorphic
import kotlin.reflect.KClass

/**
 * The default instance registers no module, so it handles only types that have their own generated
 * or built-in serializers.
 */
private val defaultJsonLazy = lazy {
    Json {
        encodeDefaults = true
        classDiscriminator = "jvmType"
        ignoreUnknownKeys = true
    }
}

private val offlineJsonLazy = lazy {
    Json {
        serializersModule = SerializersModule {
            // OfflineContent is the only module entry that the source instance below does not also
            // have.
            contextual(OfflineContent::class, OfflineContentSerializer)
            contextual(SourceConfig::class, SourceConfigSerializer)
            contextual(OfflineSourceConfig::class, OfflineSourceConfigSerializer)
            contextual(ThumbnailTrack::class, ThumbnailTrackSerializer)
            contextual(VrConfig::class, VrConfigSerializer)
            contextual(VrViewingWindowConfig::class, VrViewingWindowConfigSerializer)
            contextual(SubtitleTrack::class, SubtitleTrackSerializer)
            contextual(MediaTrackRole::class, MediaTrackRoleSerializer)

            // When a value is handled polymorphically as SourceConfig, an OfflineSourceConfig is
            // written with its own serializer and a jvmType tag, and is read back as that
            // subclass.
            polymorphic(SourceConfig::class) {
                subclass(OfflineSourceConfig::class, OfflineSourceConfigSerializer)
            }
        }

        encodeDefaults = true
        classDiscriminator = "jvmType"
        ignoreUnknownKeys = true
    }
}

private val sourceJsonLazy = lazy {
    Json {
        serializersModule = SerializersModule {
            contextual(SourceConfig::class, SourceConfigSerializer)
            contextual(OfflineSourceConfig::class, OfflineSourceConfigSerializer)
            contextual(ThumbnailTrack::class, ThumbnailTrackSerializer)
            contextual(VrConfig::class, VrConfigSerializer)
            contextual(VrViewingWindowConfig::class, VrViewingWindowConfigSerializer)
            contextual(SubtitleTrack::class, SubtitleTrackSerializer)
            contextual(MediaTrackRole::class, MediaTrackRoleSerializer)

            polymorphic(SourceConfig::class) {
                subclass(OfflineSourceConfig::class, OfflineSourceConfigSerializer)
            }
        }

        encodeDefaults = true
        classDiscriminator = "jvmType"
        ignoreUnknownKeys = true
    }
}

private val cafJsonLazy = lazy {
    Json {
        serializersModule = SerializersModule {
            contextual(CafSourceOptions::class, CafSourceOptionsSerializer)
        }

        encodeDefaults = true
        classDiscriminator = "jvmType"
        ignoreUnknownKeys = true
    }
}

/**
 * Each getter forces its lazy on the first call; lazy's default synchronized mode builds each
 * instance only once and shares it afterwards.
 */
fun getCafJson(): Json = cafJsonLazy.value

fun getSourceJson(): Json = sourceJsonLazy.value

fun getOfflineJson(): Json = offlineJsonLazy.value

fun getDefaultJson(): Json = defaultJsonLazy.value

/**
 * Registers serializer for kc as a subclass in the polymorphic scope of every base in kcs; with no
 * bases, nothing is registered.
 */
fun <T : Base, Base : Any> SerializersModuleBuilder.registerPolymorphic(
    kc: KClass<T>,
    serializer: KSerializer<T>,
    vararg kcs: KClass<Base>
) {
    // The spread operator passes the vararg array on as separate arguments.
    registerPolymorphicSubclasses(kc = kc, serializer = serializer, kcs = *kcs)
}

private fun <T : Base, Base : Any> SerializersModuleBuilder.registerPolymorphicSubclasses(
    kc: KClass<T>,
    serializer: KSerializer<T>,
    vararg kcs: KClass<Base>
) {
    kcs.forEach { kClass ->
        polymorphic(kClass) {
            subclass(kc, serializer)
        }
    }
}
