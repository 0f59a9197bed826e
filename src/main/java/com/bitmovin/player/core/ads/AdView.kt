/*
 * Shows video ads on a SurfaceView held in an aspect-ratio layout, which it attaches to a host
 * container that can be swapped at any time. Construction binds the surface to the ad player and
 * subscribes to its playback callbacks and to first-frame and video-size events; dispose removes
 * those subscriptions and detaches the layout. The layout starts hidden, is shown when a first
 * frame renders or the ad plays or resumes, and is hidden again on completion. While
 * it is shown the container's background is black, and it is reset to transparent on hide or
 * detach.
 */
package com.bitmovin.player.core.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.ui.AspectRatioFrameLayout
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.playback.DispatchingPlayer

internal class AdView(
    context: Context,
    private val videoAdPlayer: DispatchingPlayer,
    private var container: ViewGroup?,
) : AdItemScheduler, Disposable {

    private val surfaceView = SurfaceView(context).apply {
        visibility = View.VISIBLE
        // The media-overlay Z order draws this surface above ordinary SurfaceViews in the same
        // window.
        setZOrderMediaOverlay(true)
    }

    private val playerListener = object : AdPlayerListener {
        override fun onComplete() {
            // Completion hides the ad view, while playing and resuming show it.
            setContentVisible(false)
        }

        override fun onPlaying(time: Double) {
            setContentVisible(true)
        }

        override fun onResume() {
            setContentVisible(true)
        }
    }

    private val aspectRatioLayout = AspectRatioFrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        // Starts invisible so nothing shows before a frame renders or a playback callback makes it
        // visible.
        visibility = View.INVISIBLE
        setBackgroundColor(Color.BLACK)
    }

    init {
        aspectRatioLayout.addView(surfaceView)
        videoAdPlayer.setSurface(surfaceView.holder)

        videoAdPlayer.addCallback(playerListener)

        // The handlers are registered as function references, and dispose passes references to the
        // same functions to off.
        videoAdPlayer.on(PlayerEvent.RenderFirstFrame::class, ::handleRenderFirstFrame)
        videoAdPlayer.on(PlayerEvent.VideoSizeChanged::class, ::handleVideoSizeChanged)

        // Reuses setAdContainer; this.container already holds the same value, so that group is
        // removed from and re-attached to the layout.
        setAdContainer(container)
    }

    /**
     * Unsubscribes before detaching, so a late callback cannot show the layout in a container that
     * is being released.
     */
    override fun dispose() {
        videoAdPlayer.removeCallback(playerListener)
        videoAdPlayer.off(::handleRenderFirstFrame)
        videoAdPlayer.off(::handleVideoSizeChanged)

        setAdContainer(null)
        aspectRatioLayout.removeAllViews()
    }

    override fun setAdContainer(container: ViewGroup?) {
        // The old container's background is reset to transparent before the layout is removed, so
        // it does not stay black once the ad view is gone; passing null only detaches.
        this.container?.setBackgroundColor(Color.TRANSPARENT)
        this.container?.removeView(aspectRatioLayout)
        this.container = container
        container?.addView(aspectRatioLayout)
    }

    private fun handleRenderFirstFrame(event: PlayerEvent.RenderFirstFrame) {
        setContentVisible(true)
    }

    private fun handleVideoSizeChanged(event: PlayerEvent.VideoSizeChanged) {
        aspectRatioLayout.setAspectRatio(event.aspectRatio)
    }

    private fun setContentVisible(visible: Boolean) {
        // Visibility changes are posted to the layout's message queue
        aspectRatioLayout.post {
            // Showing and hiding both go through the same posted queue, so they take effect in the
            // order they were requested.
            val visibility = if (visible) View.VISIBLE else View.INVISIBLE
            if (visible) {
                container?.setBackgroundColor(Color.BLACK)
            } else {
                container?.setBackgroundColor(Color.TRANSPARENT)
            }
            aspectRatioLayout.visibility = visibility
            surfaceView.visibility = visibility
        }
    }
}
