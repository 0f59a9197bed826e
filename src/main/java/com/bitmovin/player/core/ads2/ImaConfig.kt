/*
 * Gathers the IMA configuration glue: callback types for the SDK settings and for AdsManager
 * availability, the ImaConfig built from the advertising config, conversion of UI elements to IMA
 * constants, companion slot creation, and extension functions that forward to the IMA helpers.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.advertising.ima.ImaUiElement
import com.bitmovin.player.api.advertising.ima.ImaUiType
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.events.EventEmitter2
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.UiElement
import com.bitmovin.player.api.advertising.CompanionAdContainer

internal fun interface BeforeInitializationCallback {
    fun beforeInitialization(settings: ImaSdkSettings)
}

internal fun interface AdsManagerAvailableCallback {
    fun onAdsManagerAvailable(adsManager: AdsManager)
}

/**
 * The IMA settings of the advertising config.
 */
internal class ImaConfig(
    val uiType: ImaUiType = ImaUiType.Ima,
    val preferredUiElements: List<ImaUiElement>? = null,
    val beforeInitialization: BeforeInitializationCallback? = null,
    val onAdsManagerAvailable: AdsManagerAvailableCallback? = null,
)

internal object AdConfigMapper {
    /**
     * Only the preferred UI elements come from the advertising config. The UI type and both
     * callbacks keep their defaults: the IMA UI, and no callbacks.
     */
    fun map(advertisingConfig: AdvertisingConfig) = ImaConfig(preferredUiElements = advertisingConfig.imaUiElements)
}

/**
 * Reads the public static field named like the element by reflection. A name with no such field
 * throws NoSuchFieldException.
 */
internal object ImaUiElementConverter {
    // IMA's elements are constants of an interface, named like the player's
    fun convert(element: ImaUiElement): UiElement = UiElement::class.java.getField(element.name).get(null) as UiElement
}

internal object CompanionSlotFactory {
    /**
     * Makes one slot per container, in list order, each given the container's view and its width
     * and height.
     */
    fun createCompanionSlots(
        containers: List<CompanionAdContainer>,
        imaComponentFactory: ImaComponentFactory,
    ): Collection<CompanionAdSlot> = containers.map { companionAdContainer ->
        imaComponentFactory.createCompanionAdSlot2().apply {
            setContainer(companionAdContainer.container)
            setSize(companionAdContainer.width, companionAdContainer.height)
        }
    }
}

/**
 * The receiver may be null, and the null case is passed on to AdCuePointUtils as it is.
 */
internal fun AdsManager?.hasEmptyCuePoints(): Boolean = AdCuePointUtils.hasEmptyCuePoints(this)

internal fun AdsRenderingSettings.applySettings(
    uiElements: List<ImaUiElement>?,
    uiType: ImaUiType,
    videoLoadTimeout: Double,
) = ImaAdsHelper.applySettings(this, uiElements, uiType, videoLoadTimeout)

internal fun AdPlayer.emitAdLoadEvents(eventEmitter: EventEmitter2) = ImaAdsHelper.loadAdManifest(this, eventEmitter)
