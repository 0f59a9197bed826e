/*
 * Prints, rather than asserts, what MainActivity shows after Robolectric's setup: whether it
 * resumed, the latest dialog's view tree and the activity's content tree. Each view appears as its
 * class name plus any TextView text, indented two more spaces per level.
 */
package com.dorberen.cmb

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The README's start command: starts MainActivity under Robolectric and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("== ${activity.javaClass.simpleName} resumed: ${activity.isResumed}")
        println("-- splash dialog (showing: ${ShadowDialog.getLatestDialog()?.isShowing})")
        // When no dialog was shown, the safe calls skip the splash tree.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { print(it, "  ") }
        println("-- activity content")
        print(activity.findViewById<View>(android.R.id.content)!!, "  ")
    }

    private fun print(view: View, indent: String) {
        val text = (view as? TextView)?.let { " \"${it.text}\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
