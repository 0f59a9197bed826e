/*
 * Hosts the web player UI in a transparent WebView laid over the player view, and relays player
 * and emitter events to it as JavaScript fireEvent calls. Events are queued until the page calls
 * uiReady(), then flushed in arrival order. attachPlayer swaps player handlers and reloads the
 * page with a fresh JavaScript bridge. release() destroys the WebView, after which JavaScript
 * calls only emit a warning.
 */
package com.bitmovin.player.ui.web.bridge

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.ui.UiConfig
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.internal.JsonConverter
import com.bitmovin.player.core.internal.ThreadingUtil
import com.bitmovin.player.ui.CustomMessageHandler
import com.bitmovin.player.ui.web.config.ViewFactory
import com.bitmovin.player.ui.web.config.WebViewFactoryProvider
import com.google.android.gms.cast.framework.CastContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.serializer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import kotlin.reflect.KClass

/**
 * Wraps and communicates with a web UI implementation to control the overlay UI
 * rendered in a WebView.
 */
internal class WebUiManager(
    private val context: Context,
    private val userInterfaceApi: UserInterfaceApi,
    private val uiEventEmitter: EventEmitter2,
    private val scopeProvider: ScopeProvider,
    private val removeFromPlayerView: (View) -> Unit,
    private val addToPlayerView: (View) -> Unit,
    private val mainHandler: Handler,
    private val focusOnReady: Boolean
) : UiEventListener {

    private var player: Player? = null
    private var webJsBridge: WebUiBridge? = null

    /**
     * Volatile so that a value written by uiReady() or release() on one thread is seen by
     * queueOrDispatch on another.
     */
    @Volatile
    private var uiReady: Boolean = false
    /**
     * Offsets stored by setUiSizes; getUiTop adds the top one and getUiBottom subtracts the bottom
     * one.
     */
    private var topOffset: Double = 0.0
    private var bottomOffset: Double = 0.0

    private val webViewFactory: ViewFactory = WebViewFactoryProvider.provideFactory()
    /**
     * Nullable because release() destroys the WebView and clears this field; every later use goes
     * through a null check.
     */
    private var webView: WebView? = webViewFactory.createWebView(context)

    // Event handling
    private val playerEventHandlers = HashMap<KClass<out Event>, (Event) -> Unit>()
    private val emitterEventHandlers = HashMap<KClass<out Event>, (Event) -> Unit>()
    /**
     * Events waiting for the web UI, oldest first; check-then-act steps also lock on this list.
     */
    private val pendingEvents = Collections.synchronizedList(ArrayList<Event>())

    /**
     * An invalid location in a new UiConfig leaves the previous value in place, and release()
     * resets all three.
     */
    private var jsLocation: String = ""
    private var cssLocation: String = ""
    private var supplementalCssLocation: String = ""

    // Visibility controller for the web UI
    private val uiLoader: UiBinder = webViewFactory.createUiVisibilityController(
        scopeProvider,
        player,
        ::setVisibilityOnMain
    )

    /**
     * Runs after every property initializer; uiLoader was created while player was still null and
     * only gets one through attachPlayer.
     */
    init {
        webView?.let { view ->
            view.setBackground(null)
            // A transparent background lets the player view beneath show through wherever the page
            // draws nothing.
            view.setBackgroundColor(Color.TRANSPARENT)
            view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            if (EnvironmentUtil.isDebuggable()) {
                WebView.setWebContentsDebuggingEnabled(true)
            }

            addToPlayerView(view)

            view.settings.apply {
                // JavaScript must be on for the page, the bound bridge objects and the fireEvent
                // calls made by runJavascript.
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
            }

            if (focusOnReady) {
                view.requestFocus()
            }
        }
        initEventHandlers()
        attachEmitterHandlers()
    }

    private fun applyWebUiConfig(webUi: UiConfig.WebUi) {
        // Each location is replaced only if WebUiUtils.isValidLocation accepts the new one.
        cssLocation = webUi.cssLocation.takeIf { WebUiUtils.isValidLocation(it) } ?: cssLocation
        supplementalCssLocation = webUi.supplementalCssLocation.takeIf {
            WebUiUtils.isValidLocation(it) } ?: supplementalCssLocation
        jsLocation = webUi.jsLocation.takeIf { WebUiUtils.isValidLocation(it) } ?: jsLocation

        webView?.let { webView ->
            val cssUrl = "?uicss=${WebUiUtils.encode(cssLocation)}"
            val jsUrl = "&uijs=${WebUiUtils.encode(jsLocation)}"
            val supplementalCssUrl = "&supplementaluicss=${WebUiUtils.encode(supplementalCssLocation)}"

            // The URL has the form
            // player-ui.html?uicss=<css>&uijs=<js>&supplementaluicss=<supplemental css>, with each
            // value encoded.
            val url = "file:///android_asset/player-ui.html$cssUrl$jsUrl$supplementalCssUrl"

            // The bridge is rebound before the page loads; with no player, createJsBridge returns
            // null, so the old bridge is only disposed and unbound.
            bindJavascriptInterface(webView, createJsBridge(webUi), "Android")
            ThreadingUtil.runOnMainThread(mainHandler) {
                webView.loadUrl(url)
            }
        }
    }

    private fun initEventHandlers() {
        playerEventHandlers.clear()
        registerEventHandlers(playerEventHandlers, WebUiUtils.playerEventHandlers())

        // Cast events get a fallback device name where needed and are followed by a Ready event.

        playerEventHandlers[PlayerEvent.CastStarted::class] = { event ->
            val castStartedEvent = event as PlayerEvent.CastStarted
            val deviceName = castStartedEvent.deviceName
            val nonNullEvent = if (deviceName == null) PlayerEvent.CastStarted("remote device").apply {
                // The replacement keeps the original timestamp, so only the device name differs: a
                // CastStarted with a null deviceName is sent as "remote device", followed by a
                // Ready event.
                timestamp = castStartedEvent.timestamp
            } else castStartedEvent
            queueOrDispatch(nonNullEvent)
            queueOrDispatch(PlayerEvent.Ready())
        }

        // Ready is queued behind CastStopped, so the UI sees the two events in that order.
        playerEventHandlers[PlayerEvent.CastStopped::class] = { event ->
            queueOrDispatch(event)
            queueOrDispatch(PlayerEvent.Ready())
        }

        playerEventHandlers[PlayerEvent.CastWaitingForDevice::class] = { event ->
            val castWaitingForDeviceEvent = event as PlayerEvent.CastWaitingForDevice
            val deviceName = castWaitingForDeviceEvent.castPayload.deviceName
            val nonNullEvent = if (deviceName == null) castWaitingForDeviceEvent.copy(
                castPayload = castWaitingForDeviceEvent.castPayload.copy(deviceName = "remote device")
            ).apply { timestamp = castWaitingForDeviceEvent.timestamp } else castWaitingForDeviceEvent
            queueOrDispatch(nonNullEvent)
        }

        emitterEventHandlers.clear()
        registerEventHandlers(emitterEventHandlers, WebUiUtils.emitterEventHandlers())
    }

    private fun detachEmitterHandlers() {
        for ((eventClass, eventHandler) in emitterEventHandlers) {
            @Suppress("UNCHECKED_CAST")
            uiEventEmitter.off(eventClass as KClass<Event>, eventHandler)
        }
    }

    private fun attachEmitterHandlers() {
        for ((eventClass, eventHandler) in emitterEventHandlers) {
            @Suppress("UNCHECKED_CAST")
            uiEventEmitter.on(eventClass as KClass<Event>, eventHandler)
        }
    }

    // Geometry helpers
    fun getUiBottom(): Double = webView?.let { view ->
        view.top + view.height.toDouble() - bottomOffset
    } ?: 0.0

    /**
     * view.top is relative to the parent. With top 0, height 1000, topOffset 80 and bottomOffset
     * 120, the top is 80 and the bottom is 880; with no WebView, both methods return 0.0.
     */
    fun getUiTop(): Double = webView?.let { view ->
        view.top + topOffset
    } ?: 0.0

    fun isUiVisible(): Boolean = webView?.let { it.visibility == View.VISIBLE } ?: false

    fun requestUiSizes() {
        val javascript = "requestUiSizes();"
        runJavascript(javascript)
    }

    override fun onUiManagerInitializationError(error: String) {
        // The exception is thrown from the block handed to runOnMainThread, not returned to the
        // caller.
        ThreadingUtil.runOnMainThread(mainHandler) {
            throw IllegalStateException("Initializing the Bitmovin Player UI failed. $error")
        }
    }

    override fun onUnsupportedUiVersionDetected() {
        ThreadingUtil.runOnMainThread(mainHandler) {
            throw IllegalStateException(
                "Unsupported Bitmovin Player UI used. Please use any Bitmovin Player UI 3.x."
            )
        }
    }

    private fun attachPlayerHandlers() {
        val player = this.player
        if (player != null) {
            for ((eventClass, eventHandler) in playerEventHandlers) {
                @Suppress("UNCHECKED_CAST")
                player.on(eventClass as KClass<Event>, eventHandler)
            }
        }
    }

    private fun detachPlayerHandlers() {
        val player = this.player
        if (player != null) {
            for ((eventClass, eventHandler) in playerEventHandlers) {
                @Suppress("UNCHECKED_CAST")
                player.off(eventClass as KClass<Event>, eventHandler)
            }
        }
    }

    private suspend fun setVisibilityOnMain(visible: Boolean) {
        withContext(Dispatchers.Main) {
            webView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun uiReady() {
        // The flag is set before the flush; events that arrive meanwhile still queue behind the
        // backlog, because queueOrDispatch sends directly only when the queue is empty.
        uiReady = true
        flushPendingEvents()
        requestUiSizes()
    }

    fun attachPlayer(player: Player?, uiConfig: UiConfig.WebUi) {
        // Passing the same player again returns early, so its new uiConfig is not applied and the
        // page is not reloaded.
        if (this.player == player) {
            return
        }

        // Handlers must be detached before the field changes, because detachPlayerHandlers works
        // on this.player.
        detachPlayerHandlers()

        this.player = player

        uiLoader.setPlayer(player)

        if (player != null) {
            attachPlayerHandlers()

            // A player that is already casting gets a synthetic CastStarted, with the session's
            // device name or "remote device".
            if (player.isCasting) {
                val session = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                val deviceName = session?.castDevice?.friendlyName ?: "remote device"
                queueOrDispatch(
                    PlayerEvent.CastStarted(
                        deviceName = deviceName
                    )
                )
            }
        }

        // This also runs for a null player, which disposes and unbinds the JavaScript bridge and
        // still reloads the page.
        applyWebUiConfig(uiConfig)
    }

    fun setUiVisible(visible: Boolean) {
        uiLoader.setVisible(visible)
    }

    private fun flushPendingEvents() {
        // Events drain oldest first under the same lock as queueOrDispatch; if uiReady has been
        // cleared, the queue is kept.
        synchronized(pendingEvents) {
            if (uiReady) {
                while (pendingEvents.size > 0) {
                    val event = pendingEvents.removeAt(0)

                    sendEventToWeb(event)
                }
            }
        }
    }

    private fun createJsBridge(webUi: UiConfig.WebUi): WebUiBridge? = player?.let { player ->
        WebUiBridge(
            player,
            userInterfaceApi,
            this,
            player,
            scopeProvider,
            AdStateTracker(player),
            webUi
        )
    }

    // Serializes the event and fires it in the web UI
    private fun sendEventToWeb(eventConfig: Event) {
        val serializer = JsonConverter.webUi.serializersModule.serializer<Event>()
        val eventJsonString = JsonConverter.webUi.encodeToString(
            serializer,
            eventConfig
        )
        val eventName = WebUiUtils.quoted(WebUiUtils.eventName(eventConfig)) + ", "
        val encodedEventJson = WebUiUtils.quoted(WebUiUtils.encode(eventJsonString)) + ");"
        // Produces fireEvent(<quoted name>, <quoted encoded JSON>); for the page to run.
        val javascript = "fireEvent($eventName$encodedEventJson"
        runJavascript(javascript)
    }

    fun release() {
        // Handlers come off first so no new events arrive, and uiReady is cleared so later events
        // only queue. The WebView is removed and destroyed before the bridge is disposed.
        detachPlayerHandlers()
        detachEmitterHandlers()
        uiReady = false

        uiLoader.dispose()

        webView?.let {
            removeFromPlayerView(it)
            it.destroy()
            webView = null
        }

        webJsBridge?.dispose()
        webJsBridge = null

        jsLocation = ""
        cssLocation = ""
        supplementalCssLocation = ""
    }

    fun setCustomMessageHandler(customMessageHandler: CustomMessageHandler?) {
        webView?.let { webView ->
            bindJavascriptInterface(
                webView = webView,
                jsInterface = customMessageHandler?.javascriptInterface,
                interfaceName = "BMPCustomMessageHandler"
            )

            // A null handler or interface stops here, after the old interface has been unbound.
            customMessageHandler?.javascriptInterface ?: return

            customMessageHandler.setWebView(webView)
        }
    }

    private fun queueOrDispatch(event: Event) {
        synchronized(pendingEvents) {
            // Sending directly only when nothing is queued keeps arrival order; any waiting
            // backlog sends this event to the back of the queue.
            if (uiReady && pendingEvents.size <= 0) {
                sendEventToWeb(event)
                return
            }
            pendingEvents.add(event)
        }
    }

    private fun bindJavascriptInterface(
        webView: WebView,
        jsInterface: Any?,
        interfaceName: String
    ) {
        // Removing first means a null jsInterface just unbinds the name, and a new object replaces
        // the old one.
        webView.removeJavascriptInterface(interfaceName)

        if (jsInterface == null || jsInterface is WebUiBridge) {
            // We want to clear the JS bridge even if no jsInterface is passed in
            if (interfaceName == "Android") {
                webJsBridge?.dispose()
                webJsBridge = jsInterface as? WebUiBridge
            }
        }

        jsInterface?.let {
            webView.addJavascriptInterface(it, interfaceName)
        }
    }

    fun setUiEnabled(isEnabled: Boolean) {
        uiLoader.setEnabled(isEnabled)
    }

    private fun registerEventHandlers(
        handlers: MutableMap<KClass<out Event>, (Event) -> Unit>,
        eventClasses: List<KClass<out Event>>
    ) {
        for (eventClass in eventClasses) {
            // Each handler just forwards the event, so ordering and readiness are left to
            // queueOrDispatch.
            handlers[eventClass] = { event -> queueOrDispatch(event) }
        }
    }

    private fun runJavascript(javascript: String) {
        ThreadingUtil.runOnMainThread(mainHandler) {
            // evaluateJavascript yields Unit, so this branch runs only when webView is null, for
            // example after release().
            webView?.evaluateJavascript(javascript, null) ?: run {
                uiEventEmitter.emit(
                    PlayerEvent.Warning(
                        PlayerWarningCode.General,
                        "Call could not be relayed to Web UI. No WebView available."
                    )
                )
            }
        }
    }

    override fun setUiSizes(uiTop: Double, uiBottom: Double) {
        topOffset = uiTop
        bottomOffset = uiBottom
    }
}
