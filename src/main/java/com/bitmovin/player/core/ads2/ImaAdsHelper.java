/*
 * Two static entry points prepare ads for the IMA SDK. The first wraps an ad player in an
 * AdManifest, stores it as the player's ad config and announces it with an AdManifestLoad event.
 * The second fills an AdsRenderingSettings object with the accepted mime types, UI visibility,
 * converted UI elements and a video load timeout. Each public method only delegates to a private
 * worker that does the same thing.
 */
package com.bitmovin.player.core.ads2;

import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.api.advertising.ima.ImaUiElement;
import com.bitmovin.player.api.advertising.ima.ImaUiType;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.ads.AdPlayer;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.util2.ManifestType;
import com.bitmovin.player.core.util.TimeUtils;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ImaAdsHelper {
    public static final void loadAdManifest(AdPlayer adPlayer, EventEmitter2 eventEmitter) {
        emitAdManifestLoad(adPlayer, eventEmitter);
    }

    private static final void emitAdManifestLoad(AdPlayer adPlayer, EventEmitter2 eventEmitter) {
        // The tag type is always recorded as Unknown here, whatever the ad actually is.
        AdManifest adManifest = new AdManifest(adPlayer, AdTagType.Unknown);
        adPlayer.setAdConfig(adManifest);
        // The manifest is attached to the player before the event fires, so listeners can already
        // read it from the player.
        eventEmitter.emit(new PlayerEvent.AdManifestLoad(adManifest, null));
    }

    public static final void applySettings(AdsRenderingSettings settings, List<? extends ImaUiElement> list, ImaUiType uiType, double loadVideoTimeout) {
        buildSettings(settings, list, uiType, loadVideoTimeout);
    }

    private static final void buildSettings(AdsRenderingSettings settings, List<? extends ImaUiElement> list, ImaUiType uiType, double loadVideoTimeout) {
        // Limits IMA to DASH, HLS, MP4, WebM and H263 video, and MP4 and MPEG audio mime types.
        settings.setMimeTypes(CollectionsKt.listOf(new String[]{ManifestType.Dash.getMimeType(), ManifestType.Hls.getMimeType(), ManifestType.VideoMimeType.Mp4.getMimeType(), ManifestType.VideoMimeType.WebM.getMimeType(), ManifestType.VideoMimeType.H263.getMimeType(), ManifestType.AudioMimeType.Mp4.getMimeType(), ManifestType.AudioMimeType.Mpeg.getMimeType()}));
        settings.setDisableUi(uiType == ImaUiType.Disabled);
        // A null list leaves the UI elements setting untouched, while an empty list sets an empty
        // set.
        if (list != null) {
            // collectionSizeOrDefault only presizes the list. The converted elements end up in a
            // set, so duplicate conversions collapse into one.
            Collection uiElements = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (ImaUiElement element : list) {
                uiElements.add(ImaUiElementConverter.INSTANCE.convert(element));
            }
            settings.setUiElements(CollectionsKt.toSet(uiElements));
        }
        // The result of TimeUtils.toMillis is cast to int, which drops any fractional
        // milliseconds.
        settings.setLoadVideoTimeout((int) TimeUtils.toMillis(loadVideoTimeout));
    }
}
