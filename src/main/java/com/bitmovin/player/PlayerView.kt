/*
 * Hosts a player's video surface, ad container, first-frame shutter and optional web UI inside an
 * inflated layout. Construction runs in declaration order: the helpers from the view factory, then
 * the layout and surface wiring, and only then the player assignment. That assignment's setter
 * detaches the old player and hands the surface, ad container, shutter and UI to the new one. The
 * latest surface is kept so that a player set later still gets it, and the view's config is
 * re-merged with each player's style.
 */
package com.bitmovin.player

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.ui.PlayerViewConfig
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.ui.UiConfig
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.ui.web.R
import com.bitmovin.player.ui.web.bridge.FirstFrameVisibility
import com.bitmovin.player.ui.web.bridge.PlayerViewConfigMerger
import com.bitmovin.player.ui.web.bridge.WebUiManager
import com.bitmovin.player.ui.web.config.AttributeReader
import com.bitmovin.player.ui.web.config.ConfigAttributes
import com.bitmovin.player.ui.web.config.WebViewFactoryProvider

/**
 * Shows a [Player]: its video in the content frame, the shutter until the first frame, and the web
 * UI over it. In XML, the view reads its attributes and creates its own player unless
 * `initialize_player` is false.
 */
class PlayerView private constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    player: Player?,
    private val config: PlayerViewConfig,
) : FrameLayout(context, attrs, defStyleAttr), UserInterfaceApi {

    /**
     * For use from code: there are no attributes and no default style, and Java also gets an
     * overload that uses a default PlayerViewConfig.
     */
    @JvmOverloads
    constructor(context: Context, player: Player?, config: PlayerViewConfig = PlayerViewConfig()) :
        this(context, null, 0, player, config)

    /**
     * For inflation from XML: the attributes are read once here and passed on, so the private
     * constructor can build both the player config and the view style from them.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        this(context, attrs, defStyleAttr, AttributeReader.readConfigAttributes(context, attrs, defStyleAttr))

    // The XML attributes style the view; they also configure the player the view creates.
    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, attributes: ConfigAttributes) : this(
        context,
        attrs,
        defStyleAttr,
        if (AttributeReader.readInitializeFlag(context, attrs, defStyleAttr)) {
            // The player gets only what toPlayerConfig builds from the attributes, so every other
            // setting keeps its PlayerConfig default, including a null key.
            Player.create(context, attributes.toPlayerConfig())
        } else {
            null
        },
        PlayerViewConfigMerger.applyStyle(PlayerViewConfig(), attributes.toPlayerConfig().styleConfig),
    )

    private val viewFactory = WebViewFactoryProvider.provideFactory()
    /**
     * The handler and the event emitter below are both passed to the web UI created in attachUi.
     */
    private val mainHandler = viewFactory.createMainHandler()
    private val scopeProvider = ScopeProvider.create()
    private val uiEventEmitter = PlayerEventEmitter(mainHandler)
    /**
     * May be null; every use goes through a safe call, so resize syncing is then skipped.
     */
    private val sdk34Helper = viewFactory.createSdk34Helper()

    private val contentFrame: ViewGroup
    private val adContainer: ViewGroup
    /**
     * Built from the constructor's player parameter, which shadows the property declared below;
     * that property is still null at this point.
     */
    private val surfaceView = viewFactory.createSurfaceView(context, player)
    private val firstFrameVisibility: FirstFrameVisibility
    /**
     * The last surface reported by surfaceView, null until one arrives; it is kept so that a
     * player set afterwards receives it.
     */
    private var surface: Surface? = null
    private var webUiManager: WebUiManager? = null
    /**
     * Starts as the constructor config and is replaced in attachUi by the merge with the current
     * player's style.
     */
    private var viewConfig = config
    private var isFullscreen = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bitmovin_player, this)
        contentFrame = viewFactory.findContentFrame(this)
        // Throws if the inflated layout lacks the ad container.
        adContainer = findViewById<ViewGroup>(R.id.ad_container)!!
        // Index 0 puts the video beneath any other children of the content frame.
        contentFrame.addView(surfaceView, 0)
        // Runs whenever the surface changes and reads the player property at that moment, so a
        // surface that arrives before any player is stored and later applied by the setter.
        surfaceView.setSurfaceListener { surface ->
            this.surface = surface
            this.player?.setSurface(surface)
        }
        // Created without a player, which the setter supplies later. The lambda reads viewConfig
        // on each call, so a later style merge changes whether the first frame is hidden.
        firstFrameVisibility = FirstFrameVisibility(null, findViewById(R.id.bmp_shutter)) { viewConfig.hideFirstFrame }
    }

    /**
     * The player shown; setting another one moves the surface, the shutter and the web UI to it.
     */
    var player: Player? = null
        set(value) {
            // Setting the same player again does nothing, so the UI is not reattached. At
            // construction a null player also returns here, which leaves the web UI uncreated and
            // viewConfig unmerged.
            if (field == value) return
            // The cast selects the Surface overload, because a bare null would match both
            // setSurface overloads.
            field?.setSurface(null as Surface?)
            field?.setAdViewGroup(null)
            field = value
            surfaceView.setPlayer(value)
            value?.vr?.setVrRenderer(surfaceView.vrController)
            // Passes null when no surface exists yet; the surface listener then sets it once one
            // arrives.
            value?.setSurface(surface)
            firstFrameVisibility.setPlayer(value)
            value?.setAdViewGroup(adContainer)
            // Runs last, after the player already holds the surface and the ad container.
            attachUi(value)
        }

    /**
     * Must follow the init block above, because the setter uses surfaceView, adContainer and
     * firstFrameVisibility, which are only assigned by then.
     */
    init {
        this.player = player
    }

    private fun attachUi(player: Player?) {
        // Merges with the constructor config rather than the previous merge, so a style from an
        // earlier player does not linger; for a null player the style argument is null.
        viewConfig = PlayerViewConfigMerger.applyStyle(config, player?.config?.styleConfig)
        when (val uiConfig = viewConfig.uiConfig) {
            is UiConfig.WebUi -> {
                // The web UI is created once and reused for every later player.
                val webUi = webUiManager
                    ?: viewFactory.createWebUi(this, uiEventEmitter, scopeProvider, mainHandler, false)
                        .also { webUiManager = it }
                webUi.attachPlayer(player, uiConfig)
            }
            is UiConfig.Disabled -> {
                // Releases any existing web UI; a later WebUi config then creates a new one.
                webUiManager?.release()
                webUiManager = null
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted on every resize; the helper's sync is stopped in dispatchDraw once the children
        // have been drawn.
        sdk34Helper?.postSyncInvalidate(mainHandler, surfaceView, ::invalidate)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        sdk34Helper?.stopSync()
    }

    override fun isFullscreen(): Boolean = isFullscreen

    override fun enterFullscreen() {
        // This guard and the one in exitFullscreen make both calls idempotent, so a repeated call
        // emits no second event.
        if (isFullscreen) return
        isFullscreen = true
        uiEventEmitter.emit(PlayerEvent.FullscreenEnter())
    }

    override fun exitFullscreen() {
        if (!isFullscreen) return
        isFullscreen = false
        uiEventEmitter.emit(PlayerEvent.FullscreenExit())
    }

    // Picture-in-picture needs the activity's support, which the view is not given.
    override fun isPictureInPictureAvailable(): Boolean = false

    /**
     * Consistent with the availability above: picture-in-picture is never reported, and entering
     * or leaving it does nothing.
     */
    override fun isPictureInPicture(): Boolean = false

    override fun enterPictureInPicture() = Unit

    override fun exitPictureInPicture() = Unit
}

/**
 * Attributes left unset fall back to the class defaults. For example, a missing autoplay attribute
 * gives false and a missing time-shift attribute gives true. supplementalPlayerUiCss has no
 * fallback and passes through as read.
 */
private fun ConfigAttributes.toPlayerConfig(): PlayerConfig {
    val defaults = PlaybackConfig()
    val style = StyleConfig()
    return PlayerConfig(
        styleConfig = StyleConfig(
            playerUiCss = playerUiCss ?: style.playerUiCss,
            playerUiJs = playerUiJs ?: style.playerUiJs,
            supplementalPlayerUiCss = supplementalPlayerUiCss,
        ),
        playbackConfig = PlaybackConfig(
            isAutoplayEnabled = isAutoplayEnabled ?: defaults.isAutoplayEnabled,
            isMuted = isMuted ?: defaults.isMuted,
            isTimeShiftEnabled = isTimeShiftEnabled ?: defaults.isTimeShiftEnabled,
        ),
    )
}
