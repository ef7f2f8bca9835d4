// Part of a small replacement of the CardStackView library (not served): a RecyclerView whose
// CardStackLayoutManager stacks the cards; dragging the top card or swipe() swipes it.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class CardStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var downX = 0f
    private var downY = 0f

    fun swipe() {
        (layoutManager as? CardStackLayoutManager)?.swipe()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = e.x
            downY = e.y
        }
        return e.actionMasked == MotionEvent.ACTION_MOVE
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val manager = layoutManager as? CardStackLayoutManager ?: return false
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; downY = e.y }
            MotionEvent.ACTION_MOVE -> manager.drag(e.x - downX, e.y - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> manager.release(e.x - downX, e.y - downY)
        }
        return true
    }
}
