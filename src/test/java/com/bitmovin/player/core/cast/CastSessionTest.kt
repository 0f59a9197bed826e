/*
 * Covers the session lifecycle the player sees when casting. RemoteControlHolder drives a
 * CastSessionHandler whose listener writes the connection state into the store and emits cast
 * events. The first test publishes a receiver as a MediaRouter route, so castVideo can select it
 * and start a session, and then stops that session. The second test makes the session fail to
 * start. Both check the store's connection state, the holder's flags and the order of the recorded
 * events.
 */
package com.bitmovin.player.core.cast

import android.os.Handler
import android.content.IntentFilter
import android.os.Looper
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.CastEventEmitter
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.event.PrivateCastEvent
import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.framework.CastContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CastSessionTest {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This is a shared instance, and tearDown resets it so the next test does not inherit its
     * sessions.
     */
    private val castContext = CastContext.getSharedInstance(RuntimeEnvironment.getApplication())
    private val store = DefaultPlayerStateStore(RegistryImpl(), PlayerStore())
    private val eventEmitter = PlayerEventEmitter(mainHandler)
    private val castEventEmitter = CastEventEmitter(mainHandler)
    private val remoteControl = RemoteControlHolder(
        store,
        CastSessionHandler(
            RuntimeEnvironment.getApplication(),
            castContext,
            CastSessionListener2(store, eventEmitter, castEventEmitter),
        ),
    )
    /**
     * The labels carry the device name or the warning code, so the order check also checks what
     * was reported.
     */
    private val events = mutableListOf<String>()

    init {
        eventEmitter.on(PlayerEvent.CastWaitingForDevice::class) { events += "waiting ${it.castPayload.deviceName}" }
        eventEmitter.on(PlayerEvent.CastStarted::class) { events += "started ${it.deviceName}" }
        eventEmitter.on(PlayerEvent.CastStopped::class) { events += "stopped" }
        eventEmitter.on(PlayerEvent.Warning::class) { events += "warning ${it.code}" }
        // Stopping comes from the private cast emitter, not from the player emitter.
        castEventEmitter.on(PrivateCastEvent.CastStopping::class) { events += "stopping" }
    }

    @After
    fun tearDown() {
        remoteControl.dispose()
        CastContext.reset()
    }

    @Test
    fun `castVideo starts a session on the receiver's route, connecting the player until castStop ends it`() {
        // The router of the test application, which is where the provider below is published.
        val router = MediaRouter.getInstance(RuntimeEnvironment.getApplication())
        val receiverRoute = ReceiverRouteProvider("Living Room")
        router.addProvider(receiverRoute)
        // Lets the router pick up the provider's descriptor, so that castVideo can find the route.
        shadowOf(Looper.getMainLooper()).idle()

        remoteControl.castVideo()
        // The provider is removed right after castVideo, and the asserts show that the session
        // started on selection stays up.
        router.removeProvider(receiverRoute)

        assertEquals(ConnectionState.Connected, store.state.connectionState.value)
        assertTrue(remoteControl.isCasting)
        assertTrue(remoteControl.isCastAvailable)

        // Stopping ends the session and returns the store to Disconnected.
        remoteControl.castStop()

        assertEquals(ConnectionState.Disconnected, store.state.connectionState.value)
        assertFalse(remoteControl.isCasting)
        // Both the waiting and the started labels carry the route's device name, which is passed
        // to startSession when the route is selected.
        assertEquals(listOf("waiting Living Room", "started Living Room", "stopping", "stopped"), events)
    }

    // The receiver's device as a media route: choosing it starts the session on the receiver.
    private inner class ReceiverRouteProvider(private val deviceName: String) : MediaRouteProvider(RuntimeEnvironment.getApplication()) {
        /**
         * The control filter holds every control category of the cast context's merged selector,
         * so the route matches what the cast framework is looking for.
         */
        init {
            val castCategory = IntentFilter().apply { castContext.mergedSelector!!.controlCategories.forEach(::addCategory) }
            // The device name serves as both the route's id and its display name.
            val route = MediaRouteDescriptor.Builder(deviceName, deviceName).addControlFilter(castCategory).setEnabled(true).build()
            // Publishing the descriptor is what makes the route visible to the router.
            descriptor = MediaRouteProviderDescriptor.Builder().addRoute(route).build()
        }

        /**
         * Selecting the route starts a session on the shared session manager, under the device
         * name.
         */
        override fun onCreateRouteController(routeId: String) = object : RouteController() {
            override fun onSelect() {
                castContext.sessionManager.startSession(deviceName)
            }
        }
    }

    @Test
    fun `a session that fails to start leaves the player disconnected with a warning`() {
        // Fails the start for "Kitchen" with APPLICATION_NOT_FOUND.
        castContext.sessionManager.failSessionStart("Kitchen", CastStatusCodes.APPLICATION_NOT_FOUND)

        // After the failure the state is Disconnected and nothing is left connecting. The events
        // show the wait followed by a RemotePlaybackFailed warning, with no started label.
        assertEquals(ConnectionState.Disconnected, store.state.connectionState.value)
        assertFalse(remoteControl.isConnecting())
        assertEquals(listOf("waiting Kitchen", "warning ${PlayerWarningCode.RemotePlaybackFailed}"), events)
    }
}
