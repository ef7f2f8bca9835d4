package app.util

import android.content.res.Resources
import android.view.View

/**
 * These set VISIBLE or GONE only. GONE also gives up the view's layout space.
 */
fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Density-independent pixels to pixels on this screen. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
