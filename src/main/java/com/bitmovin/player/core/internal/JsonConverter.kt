/*
 * Builds, on first use, one shared Json instance from the default Json configuration plus a
 * serializers module. Contextual entries bind api classes, including Android types such as Uri and
 * Bitmap, to serializers from the serializers package. Polymorphic blocks list the concrete
 * subclasses of events, metadata entries, ID3 frames, ad types and sources. A value typed by its
 * base class is then written with a class discriminator and can be decoded back by it. The three
 * private builder extensions only fill the Event and ID3 blocks, and they run only inside the lazy
 * initializer.
 */
package com.bitmovin.player.core.internal

import android.graphics.Bitmap
import android.net.Uri
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.LicensingConfig
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.advertising.LinearAdUiConfig
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.buffer.BufferMediaTypeConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.api.live.SynchronizationConfigEntry
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.metadata.id3.ChapterFrame
import com.bitmovin.player.api.metadata.id3.ChapterTocFrame
import com.bitmovin.player.api.metadata.id3.CommentFrame
import com.bitmovin.player.api.metadata.id3.GeobFrame
import com.bitmovin.player.api.metadata.id3.Id3Frame
import com.bitmovin.player.api.metadata.id3.PrivFrame
import com.bitmovin.player.api.metadata.id3.TextInformationFrame
import com.bitmovin.player.api.metadata.id3.UrlLinkFrame
import com.bitmovin.player.api.metadata.scte.ScteMessage
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.ads2.AdBreak2
import com.bitmovin.player.core.ads2.AdDetails
import com.bitmovin.player.core.ads2.AdManifest
import com.bitmovin.player.core.ads3.BitmovinAdBreak
import com.bitmovin.player.core.ads3.DefaultBitmovinAdData
import com.bitmovin.player.core.ads4.DefaultAdBreak
import com.bitmovin.player.core.advertising.DefaultAdConfig
import com.bitmovin.player.core.advertising.DefaultOverlayAd
import com.bitmovin.player.core.serialization.getDefaultJson
import com.bitmovin.player.core.serializers.AdManifestClassHolder
import com.bitmovin.player.core.serializers.CoreClassHolder
import com.bitmovin.player.core.serializers.DefaultAdConfigSerializer
import com.bitmovin.player.core.serializers.DefaultBitmovinAdDataSerializer
import com.bitmovin.player.core.serializers.DefaultImaAdBreakConfigSerializer
import com.bitmovin.player.core.serializers.DefaultImaAdBreakSerializer
import com.bitmovin.player.core.serializers.DefaultImaAdDataSerializer
import com.bitmovin.player.core.serializers.DefaultLinearAdSerializer
import com.bitmovin.player.core.serializers.DefaultOverlayAdSerializer
import com.bitmovin.player.core.serializers.DefaultSourceSerializer
import com.bitmovin.player.core.serializers.ActiveSerializer
import com.bitmovin.player.core.serializers.AdvertisingConfigSerializer
import com.bitmovin.player.core.serializers.BinaryFrameSerializer
import com.bitmovin.player.core.serializers.BitmapSerializer
import com.bitmovin.player.core.serializers.BufferConfigSerializer
import com.bitmovin.player.core.serializers.BufferMediaTypeConfigSerializer
import com.bitmovin.player.core.serializers.CastAvailableSerializer
import com.bitmovin.player.core.serializers.CastPausedSerializer
import com.bitmovin.player.core.serializers.CastPayloadSerializer
import com.bitmovin.player.core.serializers.CastPlaybackFinishedSerializer
import com.bitmovin.player.core.serializers.CastPlayingSerializer
import com.bitmovin.player.core.serializers.CastStartSerializer
import com.bitmovin.player.core.serializers.CastStartedEventSerializer
import com.bitmovin.player.core.serializers.CastStoppedSerializer
import com.bitmovin.player.core.serializers.CastTimeUpdatedSerializer
import com.bitmovin.player.core.serializers.CastWaitingForDeviceSerializer
import com.bitmovin.player.core.serializers.ChapterFrameSerializer
import com.bitmovin.player.core.serializers.ChapterTocFrameSerializer
import com.bitmovin.player.core.serializers.CommentFrameSerializer
import com.bitmovin.player.core.serializers.CreativeSerializer
import com.bitmovin.player.core.serializers.CueExitSerializer
import com.bitmovin.player.core.serializers.DateRangeMetadataSerializer
import com.bitmovin.player.core.serializers.DestroySerializer
import com.bitmovin.player.core.serializers.DeviceDescriptionModelNameSerializer
import com.bitmovin.player.core.serializers.DeviceNameSerializer
import com.bitmovin.player.core.serializers.DownloadFinishedSerializer
import com.bitmovin.player.core.serializers.DrmDataParsedSerializer
import com.bitmovin.player.core.serializers.DrmDataSerializer
import com.bitmovin.player.core.serializers.DroppedVideoFramesSerializer
import com.bitmovin.player.core.serializers.DurationChangedSerializer
import com.bitmovin.player.core.serializers.DvrWindowExceededSerializer
import com.bitmovin.player.core.serializers.EventMessageSerializer
import com.bitmovin.player.core.serializers.FullscreenDisabledSerializer
import com.bitmovin.player.core.serializers.FullscreenEnabledSerializer
import com.bitmovin.player.core.serializers.FullscreenEnterSerializer
import com.bitmovin.player.core.serializers.FullscreenExitSerializer
import com.bitmovin.player.core.serializers.GeobFrameSerializer
import com.bitmovin.player.core.serializers.ImpressionEventSerializer
import com.bitmovin.player.core.serializers.InactiveSerializer
import com.bitmovin.player.core.serializers.LicenseValidatedSerializer
import com.bitmovin.player.core.serializers.LicensingConfigSerializer
import com.bitmovin.player.core.serializers.LinearAdUiConfigSerializer
import com.bitmovin.player.core.serializers.LiveConfigSerializer
import com.bitmovin.player.core.serializers.LoadedSerializer
import com.bitmovin.player.core.serializers.LowLatencyConfigSerializer
import com.bitmovin.player.core.serializers.LowLatencySynchronizationConfigSerializer
import com.bitmovin.player.core.serializers.MediaTrackRoleSerializer
import com.bitmovin.player.core.serializers.MetadataParsedSerializer
import com.bitmovin.player.core.serializers.MetadataSerializer
import com.bitmovin.player.core.serializers.MutedSerializer
import com.bitmovin.player.core.serializers.PausedEventSerializer
import com.bitmovin.player.core.serializers.PictureInPictureAvailabilityChangedSerializer
import com.bitmovin.player.core.serializers.PictureInPictureEnterSerializer
import com.bitmovin.player.core.serializers.PictureInPictureExitSerializer
import com.bitmovin.player.core.serializers.PlaybackConfigSerializer
import com.bitmovin.player.core.serializers.PlaybackFinishedSerializer
import com.bitmovin.player.core.serializers.PlayerConfigSerializer
import com.bitmovin.player.core.serializers.PlayerErrorSerializer
import com.bitmovin.player.core.serializers.PlayerEventCueEnterSerializer
import com.bitmovin.player.core.serializers.PlayerEventMetadataSerializer
import com.bitmovin.player.core.serializers.PlayerEventPlaySerializer
import com.bitmovin.player.core.serializers.PlayerEventSeekSerializer
import com.bitmovin.player.core.serializers.PlayerEventStallEndedSerializer
import com.bitmovin.player.core.serializers.PlayerWarningSerializer
import com.bitmovin.player.core.serializers.PlayingEventSerializer
import com.bitmovin.player.core.serializers.PlaylistTransitionSerializer
import com.bitmovin.player.core.serializers.PrivFrameSerializer
import com.bitmovin.player.core.serializers.ReadySerializer
import com.bitmovin.player.core.serializers.RemoteControlConfigSerializer
import com.bitmovin.player.core.serializers.RenderFirstFrameSerializer
import com.bitmovin.player.core.serializers.ScalingModeChangedSerializer
import com.bitmovin.player.core.serializers.ScteMessageSerializer
import com.bitmovin.player.core.serializers.SeekPositionSerializer
import com.bitmovin.player.core.serializers.SeekedEventSerializer
import com.bitmovin.player.core.serializers.SourceAddedSerializer
import com.bitmovin.player.core.serializers.SourceConfigSerializer
import com.bitmovin.player.core.serializers.SourceErrorEventSerializer
import com.bitmovin.player.core.serializers.SourceEventSubtitleChangedSerializer
import com.bitmovin.player.core.serializers.SourceEventSubtitleTrackChangedSerializer
import com.bitmovin.player.core.serializers.SourceLoadEventSerializer
import com.bitmovin.player.core.serializers.SourceRemovedSerializer
import com.bitmovin.player.core.serializers.StallStartedSerializer
import com.bitmovin.player.core.serializers.StyleConfigSerializer
import com.bitmovin.player.core.serializers.SubtitleAddedSerializer
import com.bitmovin.player.core.serializers.SubtitleRemovedSerializer
import com.bitmovin.player.core.serializers.SubtitleTrackAddedSerializer
import com.bitmovin.player.core.serializers.SubtitleTrackRemovedSerializer
import com.bitmovin.player.core.serializers.SubtitleTrackSerializer
import com.bitmovin.player.core.serializers.SubtitleTracksChangedEventSerializer
import com.bitmovin.player.core.serializers.SynchronizationConfigEntrySerializer
import com.bitmovin.player.core.serializers.TextInformationFrameSerializer
import com.bitmovin.player.core.serializers.ThumbnailSerializer
import com.bitmovin.player.core.serializers.ThumbnailTrackSerializer
import com.bitmovin.player.core.serializers.TimeChangedSerializer
import com.bitmovin.player.core.serializers.TimeShiftSerializer
import com.bitmovin.player.core.serializers.TimeShiftedSerializer
import com.bitmovin.player.core.serializers.TweaksConfigSerializer
import com.bitmovin.player.core.serializers.UniversalAdIdSerializer
import com.bitmovin.player.core.serializers.UnloadedSerializer
import com.bitmovin.player.core.serializers.UnmutedSerializer
import com.bitmovin.player.core.serializers.UriSerializer
import com.bitmovin.player.core.serializers.UrlLinkFrameSerializer
import com.bitmovin.player.core.serializers.VideoDownloadQualityChangedSerializer
import com.bitmovin.player.core.serializers.VideoPlaybackQualityChangedSerializer
import com.bitmovin.player.core.serializers.VideoQualitiesChangedSerializer
import com.bitmovin.player.core.serializers.VideoQualityAddedSerializer
import com.bitmovin.player.core.serializers.VideoQualityChangedSerializer
import com.bitmovin.player.core.serializers.VideoQualityRemovedSerializer
import com.bitmovin.player.core.serializers.VideoQualitySerializer
import com.bitmovin.player.core.serializers.VideoSizeChangedSerializer
import com.bitmovin.player.core.serializers.ViewingDirectionSerializer
import com.bitmovin.player.core.serializers.VrConfigSerializer
import com.bitmovin.player.core.serializers.VrStereoChangedSerializer
import com.bitmovin.player.core.serializers.VrViewingDirectionChangeSerializer
import com.bitmovin.player.core.serializers.VrViewingDirectionChangedSerializer
import com.bitmovin.player.core.serializers.VrViewingWindowConfigSerializer
import com.bitmovin.player.core.serializers.VttLineSerializer
import com.bitmovin.player.core.serializers.VttPositionSerializer
import com.bitmovin.player.core.serializers.WarningSerializer
import com.bitmovin.player.core.source2.DefaultSource
import com.bitmovin.player.media.subtitle.vtt.VttLine
import com.bitmovin.player.media.subtitle.vtt.VttPosition
import com.bitmovin.player.media.subtitle.vtt.VttProperties
import kotlin.reflect.KClass
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * The [Json] the web UI bridge sends events and getter results with and reads its arguments from.
 */
internal object JsonConverter {
    /**
     * The instance is built once, on first access, and shared after that; Kotlin's lazy
     * synchronizes that first build by default, so callers that arrive at the same time get the
     * same instance. The built instance cannot be altered, so any new type must be registered
     * inside this initializer. A registration error here, such as a duplicate entry, shows up as
     * an exception on that first access.
     */
    val webUi: Json by lazy {
        // Json(getDefaultJson()) starts from a copy of the default instance's settings, so flags
        // such as the treatment of unknown keys or nulls come from there; this block changes only
        // the serializers module.
        Json(getDefaultJson()) {
            // Assigning serializersModule replaces the module inherited from the default instance
            // instead of merging with it, so any entry the default carries is absent here unless
            // it is registered again below.
            serializersModule = SerializersModule {
                // The event classes listed in the two helpers share one Event registry. An
                // Event-typed value is written with the configured class discriminator holding its
                // serializer's serial name, and it is decoded by looking that name up. The library
                // rejects two entries in one base with the same serial name, or the same class
                // with a second serializer. An event class left out cannot be encoded as Event;
                // the library throws a SerializationException for it.
                polymorphic(Event::class) {
                    playerEvents()
                    sourceEvents()
                }

                // A contextual entry binds a class to one serializer, used where the type is
                // resolved through this module, such as a property marked @Contextual. A class can
                // hold only one contextual entry; a second, different one throws when the module
                // is built. The order of these lines carries no meaning.
                contextual(PlayerConfig::class, PlayerConfigSerializer)
                contextual(StyleConfig::class, StyleConfigSerializer)
                contextual(PlaybackConfig::class, PlaybackConfigSerializer)
                contextual(LicensingConfig::class, LicensingConfigSerializer)
                contextual(AdvertisingConfig::class, AdvertisingConfigSerializer)
                contextual(RemoteControlConfig::class, RemoteControlConfigSerializer)
                // AdaptationConfig and, further down, VttProperties already have a generated
                // serializer(); registering it contextually makes it the one a contextual lookup
                // through this module returns.
                contextual(AdaptationConfig::class, AdaptationConfig.serializer())
                contextual(LiveConfig::class, LiveConfigSerializer)
                contextual(LowLatencyConfig::class, LowLatencyConfigSerializer)
                contextual(LowLatencySynchronizationConfig::class, LowLatencySynchronizationConfigSerializer)
                contextual(SynchronizationConfigEntry::class, SynchronizationConfigEntrySerializer)
                contextual(TweaksConfig::class, TweaksConfigSerializer)
                // The contextual entry for DeviceDescription is itself polymorphic. A contextual
                // DeviceDescription value is therefore written with a class discriminator and read
                // back by it. This works only for the two subclasses in the polymorphic
                // DeviceDescription block below; any other implementation fails to encode with a
                // SerializationException.
                contextual(DeviceDescription::class, PolymorphicSerializer(DeviceDescription::class))
                contextual(BufferConfig::class, BufferConfigSerializer)
                contextual(BufferMediaTypeConfig::class, BufferMediaTypeConfigSerializer)
                contextual(SourceConfig::class, SourceConfigSerializer)
                contextual(ThumbnailTrack::class, ThumbnailTrackSerializer)
                contextual(VrConfig::class, VrConfigSerializer)
                contextual(VrViewingWindowConfig::class, VrViewingWindowConfigSerializer)
                contextual(SubtitleTrack::class, SubtitleTrackSerializer)
                contextual(MediaTrackRole::class, MediaTrackRoleSerializer)
                contextual(VideoQuality::class, VideoQualitySerializer)
                contextual(Thumbnail::class, ThumbnailSerializer)
                // Uri and Bitmap are Android framework classes with no generated serializer, so
                // these two entries give them one through this module.
                contextual(Uri::class, UriSerializer)
                contextual(Bitmap::class, BitmapSerializer)
                contextual(VttProperties::class, VttProperties.serializer())
                contextual(VttLine::class, VttLineSerializer)
                contextual(VttPosition::class, VttPositionSerializer)
                contextual(ViewingDirection::class, ViewingDirectionSerializer)
                contextual(SeekPosition::class, SeekPositionSerializer)
                contextual(CastPayload::class, CastPayloadSerializer)
                contextual(DrmData::class, DrmDataSerializer)
                // This is the api Metadata type; its nested Metadata.Entry type is handled
                // polymorphically, with its concrete classes listed in a block below.
                contextual(Metadata::class, MetadataSerializer)
                contextual(Creative::class, CreativeSerializer)
                contextual(UniversalAdId::class, UniversalAdIdSerializer)
                contextual(LinearAdUiConfig::class, LinearAdUiConfigSerializer)

                // These two subclasses are the only ones the polymorphic DeviceDescription entry
                // above can handle. Their serial names must differ, because decoding picks the
                // subclass by that name.
                polymorphic(DeviceDescription::class) {
                    subclass(DeviceDescription.DeviceName::class, DeviceNameSerializer)
                    subclass(DeviceDescription.ModelName::class, DeviceDescriptionModelNameSerializer)
                }
                // id3Frames() is declared on PolymorphicModuleBuilder<Id3Frame> but is called here
                // on the builder for Metadata.Entry. This compiles because the builder is
                // contravariant in its base type and Id3Frame is a subtype of Metadata.Entry. The
                // registry therefore holds eleven classes: the eight ID3 frames plus EventMessage,
                // ScteMessage and DateRangeMetadata.
                polymorphic(Metadata.Entry::class) {
                    id3Frames()
                    subclass(EventMessage::class, EventMessageSerializer)
                    subclass(ScteMessage::class, ScteMessageSerializer)
                    subclass(DateRangeMetadata::class, DateRangeMetadataSerializer)
                }
                // Polymorphic registries are kept per base class, so the same frames are
                // registered again for values typed Id3Frame itself. Without this block such a
                // value would fail to encode, even though it encodes as a Metadata.Entry. Calling
                // the shared id3Frames() keeps both lists the same.
                polymorphic(Id3Frame::class) {
                    id3Frames()
                }
                // AdData follows the DeviceDescription pattern: contextual lookups get a
                // polymorphic serializer, backed by the AdData subclasses registered further down.
                // The order between this line and that block does not matter, since the module is
                // read only after it is built.
                contextual(AdData::class, PolymorphicSerializer(AdData::class))
                // The casts change only the compile-time type; the KClass object stays the same,
                // so lookups for a BitmovinAdBreak or DefaultAdBreak instance still find these
                // entries. Decoding picks among the three entries by serial name, so all three
                // serializers must report different serial names.
                polymorphic(AdBreak::class) {
                    // the two serializers are for any AdBreak; each writes its class's name
                    @Suppress("UNCHECKED_CAST")
                    subclass(BitmovinAdBreak::class as KClass<AdBreak>, CoreClassHolder.INSTANCE)
                    // A @Suppress on an expression covers only that statement, so each cast needs
                    // its own annotation.
                    @Suppress("UNCHECKED_CAST")
                    subclass(DefaultAdBreak::class as KClass<AdBreak>, AdManifestClassHolder.INSTANCE)
                    // No cast is needed here: subclass() takes an invariant KClass<T> and
                    // KSerializer<T>, so DefaultImaAdBreakSerializer must already be typed for
                    // AdBreak2.
                    subclass(AdBreak2::class, DefaultImaAdBreakSerializer)
                }
                // An Ad value can be encoded only as LinearAd or DefaultOverlayAd. Any other Ad
                // implementation makes encoding throw a SerializationException, since no default
                // serializer is registered for this base.
                polymorphic(Ad::class) {
                    subclass(LinearAd::class, DefaultLinearAdSerializer)
                    subclass(DefaultOverlayAd::class, DefaultOverlayAdSerializer)
                }
                // These are the subclasses behind the contextual AdData entry above; an AdData of
                // any other class cannot be encoded through it.
                polymorphic(AdData::class) {
                    subclass(DefaultBitmovinAdData::class, DefaultBitmovinAdDataSerializer)
                    subclass(AdDetails::class, DefaultImaAdDataSerializer)
                }
                // AdManifest is paired with DefaultImaAdBreakConfigSerializer, so its JSON carries
                // that serializer's serial name as the discriminator, not a name taken from
                // AdManifest.
                polymorphic(AdConfig::class) {
                    subclass(DefaultAdConfig::class, DefaultAdConfigSerializer)
                    subclass(AdManifest::class, DefaultImaAdBreakConfigSerializer)
                }
                // Only DefaultSource is registered, so a value typed Source can be encoded through
                // this module only when it is a DefaultSource; other implementations throw.
                polymorphic(Source::class) {
                    subclass(DefaultSource::class, DefaultSourceSerializer)
                }
            }
        }
    }

    /**
     * Adds the player event classes to the Event registry opened above. As a builder extension,
     * its calls run with the same receiver as that inline block. Each line maps one class to its
     * serializer, and the discriminator holds that serializer's descriptor serial name. Changing
     * that name therefore changes the JSON the other side receives. Lookup goes by class and by
     * name, not by position, so the order of lines carries no meaning.
     */
    private fun PolymorphicModuleBuilder<Event>.playerEvents() {
        // PlayerEvent.Error and PlayerEvent.Warning share the Event base with SourceEvent.Error
        // and SourceEvent.Warning. Their serializers must therefore report serial names different
        // from those two, or building the module throws.
        subclass(PlayerEvent.Error::class, PlayerErrorSerializer)
        subclass(PlayerEvent.Warning::class, PlayerWarningSerializer)
        subclass(PlayerEvent.Active::class, ActiveSerializer)
        subclass(PlayerEvent.Inactive::class, InactiveSerializer)
        subclass(PlayerEvent.Destroy::class, DestroySerializer)
        subclass(PlayerEvent.Ready::class, ReadySerializer)
        subclass(PlayerEvent.Play::class, PlayerEventPlaySerializer)
        subclass(PlayerEvent.Playing::class, PlayingEventSerializer)
        subclass(PlayerEvent.Paused::class, PausedEventSerializer)
        subclass(PlayerEvent.TimeChanged::class, TimeChangedSerializer)
        subclass(PlayerEvent.PlaybackFinished::class, PlaybackFinishedSerializer)
        subclass(PlayerEvent.RenderFirstFrame::class, RenderFirstFrameSerializer)
        // Seek and Seeked, TimeShift and TimeShifted, and the two VR viewing direction events are
        // separate classes. Each needs its own entry; registering one does not cover its partner.
        subclass(PlayerEvent.Seek::class, PlayerEventSeekSerializer)
        subclass(PlayerEvent.Seeked::class, SeekedEventSerializer)
        subclass(PlayerEvent.TimeShift::class, TimeShiftSerializer)
        subclass(PlayerEvent.TimeShifted::class, TimeShiftedSerializer)
        subclass(PlayerEvent.DvrWindowExceeded::class, DvrWindowExceededSerializer)
        subclass(PlayerEvent.StallStarted::class, StallStartedSerializer)
        subclass(PlayerEvent.StallEnded::class, PlayerEventStallEndedSerializer)
        subclass(PlayerEvent.Muted::class, MutedSerializer)
        subclass(PlayerEvent.Unmuted::class, UnmutedSerializer)
        subclass(PlayerEvent.SourceAdded::class, SourceAddedSerializer)
        subclass(PlayerEvent.SourceRemoved::class, SourceRemovedSerializer)
        subclass(PlayerEvent.PlaylistTransition::class, PlaylistTransitionSerializer)
        subclass(PlayerEvent.VideoPlaybackQualityChanged::class, VideoPlaybackQualityChangedSerializer)
        subclass(PlayerEvent.VideoSizeChanged::class, VideoSizeChangedSerializer)
        subclass(PlayerEvent.DroppedVideoFrames::class, DroppedVideoFramesSerializer)
        // PlayerEvent.Metadata is an event class, distinct from the api Metadata type registered
        // contextually above. The two sit in different registries and do not collide.
        subclass(PlayerEvent.Metadata::class, PlayerEventMetadataSerializer)
        subclass(PlayerEvent.CueEnter::class, PlayerEventCueEnterSerializer)
        subclass(PlayerEvent.CueExit::class, CueExitSerializer)
        subclass(PlayerEvent.Impression::class, ImpressionEventSerializer)
        subclass(PlayerEvent.LicenseValidated::class, LicenseValidatedSerializer)
        // The nine cast event classes follow; any of them left out here could not be encoded as an
        // Event.
        subclass(PlayerEvent.CastAvailable::class, CastAvailableSerializer)
        subclass(PlayerEvent.CastStart::class, CastStartSerializer)
        subclass(PlayerEvent.CastWaitingForDevice::class, CastWaitingForDeviceSerializer)
        subclass(PlayerEvent.CastStarted::class, CastStartedEventSerializer)
        subclass(PlayerEvent.CastStopped::class, CastStoppedSerializer)
        subclass(PlayerEvent.CastPlaying::class, CastPlayingSerializer)
        subclass(PlayerEvent.CastPaused::class, CastPausedSerializer)
        subclass(PlayerEvent.CastPlaybackFinished::class, CastPlaybackFinishedSerializer)
        subclass(PlayerEvent.CastTimeUpdated::class, CastTimeUpdatedSerializer)
        subclass(PlayerEvent.FullscreenEnabled::class, FullscreenEnabledSerializer)
        subclass(PlayerEvent.FullscreenDisabled::class, FullscreenDisabledSerializer)
        subclass(PlayerEvent.FullscreenEnter::class, FullscreenEnterSerializer)
        subclass(PlayerEvent.FullscreenExit::class, FullscreenExitSerializer)
        subclass(PlayerEvent.PictureInPictureAvailabilityChanged::class, PictureInPictureAvailabilityChangedSerializer)
        subclass(PlayerEvent.PictureInPictureEnter::class, PictureInPictureEnterSerializer)
        subclass(PlayerEvent.PictureInPictureExit::class, PictureInPictureExitSerializer)
        subclass(PlayerEvent.ScalingModeChanged::class, ScalingModeChangedSerializer)
        subclass(PlayerEvent.VrStereoChanged::class, VrStereoChangedSerializer)
        subclass(PlayerEvent.VrViewingDirectionChange::class, VrViewingDirectionChangeSerializer)
        subclass(PlayerEvent.VrViewingDirectionChanged::class, VrViewingDirectionChangedSerializer)
    }

    /**
     * Adds the source event classes to the same Event registry as playerEvents(). Both helpers run
     * inside one polymorphic block, so a serial-name clash between any player and any source event
     * serializer throws when the module is built.
     */
    private fun PolymorphicModuleBuilder<Event>.sourceEvents() {
        subclass(SourceEvent.Error::class, SourceErrorEventSerializer)
        subclass(SourceEvent.Warning::class, WarningSerializer)
        subclass(SourceEvent.Load::class, SourceLoadEventSerializer)
        subclass(SourceEvent.Loaded::class, LoadedSerializer)
        subclass(SourceEvent.Unloaded::class, UnloadedSerializer)
        subclass(SourceEvent.DownloadFinished::class, DownloadFinishedSerializer)
        subclass(SourceEvent.DrmDataParsed::class, DrmDataParsedSerializer)
        subclass(SourceEvent.DurationChanged::class, DurationChangedSerializer)
        subclass(SourceEvent.MetadataParsed::class, MetadataParsedSerializer)
        subclass(SourceEvent.SubtitleTrackAdded::class, SubtitleTrackAddedSerializer)
        subclass(SourceEvent.SubtitleTrackRemoved::class, SubtitleTrackRemovedSerializer)
        // SubtitleTrackChanged and SubtitleChanged are separate classes with separate serializers,
        // as are the matching added and removed events; each must be listed on its own.
        subclass(SourceEvent.SubtitleTrackChanged::class, SourceEventSubtitleTrackChangedSerializer)
        subclass(SourceEvent.SubtitleTracksChanged::class, SubtitleTracksChangedEventSerializer)
        subclass(SourceEvent.SubtitleAdded::class, SubtitleAddedSerializer)
        subclass(SourceEvent.SubtitleRemoved::class, SubtitleRemovedSerializer)
        subclass(SourceEvent.SubtitleChanged::class, SourceEventSubtitleChangedSerializer)
        subclass(SourceEvent.VideoQualityAdded::class, VideoQualityAddedSerializer)
        subclass(SourceEvent.VideoQualityRemoved::class, VideoQualityRemovedSerializer)
        subclass(SourceEvent.VideoQualityChanged::class, VideoQualityChangedSerializer)
        subclass(SourceEvent.VideoQualitiesChanged::class, VideoQualitiesChangedSerializer)
        subclass(SourceEvent.VideoDownloadQualityChanged::class, VideoDownloadQualityChangedSerializer)
    }

    /**
     * Registers the eight ID3 frame classes. Because it is declared on the Id3Frame builder, it
     * can be called on the Id3Frame block and, by contravariance, on the Metadata.Entry block, but
     * not on an unrelated base. Adding a frame class here adds it to both registries at once. A
     * frame class left out cannot be encoded under either base.
     */
    private fun PolymorphicModuleBuilder<Id3Frame>.id3Frames() {
        subclass(BinaryFrame::class, BinaryFrameSerializer)
        subclass(ChapterFrame::class, ChapterFrameSerializer)
        subclass(ChapterTocFrame::class, ChapterTocFrameSerializer)
        subclass(CommentFrame::class, CommentFrameSerializer)
        subclass(GeobFrame::class, GeobFrameSerializer)
        subclass(PrivFrame::class, PrivFrameSerializer)
        subclass(TextInformationFrame::class, TextInformationFrameSerializer)
        subclass(UrlLinkFrame::class, UrlLinkFrameSerializer)
    }
}
