/*
 * Changes a view's visibility by posting the change to the view's message queue, so callers need
 * not be on the UI thread and changes apply in posting order. Hidden views become INVISIBLE and
 * keep their layout space.
 */
package com.bitmovin.player.ui.web.bridge

import android.view.View

internal object ViewVisibility {

    fun hide(view: View) {
        postHide(view)
    }

    fun show(view: View) {
        postShow(view)
    }

    private fun postHide(view: View) {
        view.post { view.setInvisible() }
    }

    private fun View.setInvisible() {
        visibility = View.INVISIBLE
    }

    private fun postShow(view: View) {
        view.post { view.setVisible() }
    }

    private fun View.setVisible() {
        visibility = View.VISIBLE
    }
}
