// Part of a small replacement of the CardStackView library (com.yuyakaido.android:card-stack-view is
// not served): lays the top cards of the adapter out as a stack and swipes the top one away.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CardStackLayoutManager(private val context: Context, private val listener: CardStackListener) : RecyclerView.LayoutManager() {
    /** The adapter position of the card on top. */
    var topPosition = 0
        private set
    private var visibleCount = 3
    private var translationInterval = 8f
    private var scaleInterval = 0.95f
    private var swipeThreshold = 0.3f
    private var directions = Direction.HORIZONTAL
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var swipeableMethod = SwipeableMethod.AutomaticAndManual
    private var swipeAnimationSetting = SwipeAnimationSetting.Builder().build()
    private var appearedPosition = -1

    /**
     * Stack side, maximum rotation and overlay interpolator are ignored here; the library applies
     * them.
     */
    fun setStackFrom(stackFrom: StackFrom) {}
    fun setVisibleCount(count: Int) { visibleCount = count }
    fun setTranslationInterval(interval: Float) { translationInterval = interval }
    fun setScaleInterval(interval: Float) { scaleInterval = interval }
    fun setSwipeThreshold(threshold: Float) { swipeThreshold = threshold }
    fun setMaxDegree(degree: Float) {}
    fun setDirections(directions: List<Direction>) { this.directions = directions }
    fun setCanScrollHorizontal(can: Boolean) { canScrollHorizontal = can }
    fun setCanScrollVertical(can: Boolean) { canScrollVertical = can }
    fun setSwipeableMethod(method: SwipeableMethod) { swipeableMethod = method }
    fun setOverlayInterpolator(interpolator: Interpolator) {}
    fun setSwipeAnimationSetting(setting: SwipeAnimationSetting) { swipeAnimationSetting = setting }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val last = minOf(topPosition + visibleCount, state.itemCount) - 1
        // the deepest card first, so the top card is drawn over the others
        for (position in last downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            layoutDecoratedWithMargins(view, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            val depth = position - topPosition
            val scale = Math.pow(scaleInterval.toDouble(), depth.toDouble()).toFloat()
            view.scaleX = scale
            view.scaleY = scale
            view.translationX = 0f
            view.translationY = depth * translationInterval * context.resources.displayMetrics.density
            view.rotation = 0f
        }
        if (topPosition < state.itemCount && appearedPosition != topPosition) {
            appearedPosition = topPosition
            topView()?.let { listener.onCardAppeared(it, topPosition) }
        }
    }

    /** The view of the card on top, once laid out. */
    fun topView(): View? = (0 until childCount).mapNotNull { getChildAt(it) }.firstOrNull { getPosition(it) == topPosition }

    /** Moves the top card by a drag; a drag the other way than the allowed directions is ignored. */
    fun drag(dx: Float, dy: Float) {
        val view = topView() ?: return
        if (swipeableMethod == SwipeableMethod.None || swipeableMethod == SwipeableMethod.Automatic) return
        view.translationX = if (canScrollHorizontal) dx else 0f
        view.translationY = if (canScrollVertical) dy else 0f
        val direction = directionOf(dx, dy)
        listener.onCardDragging(direction, minOf(1f, abs(if (direction == Direction.Left || direction == Direction.Right) dx else dy) / threshold()))
    }

    /** Ends a drag: past the threshold in an allowed direction the card is swiped, else it snaps back. */
    fun release(dx: Float, dy: Float) {
        val view = topView() ?: return
        val direction = directionOf(dx, dy)
        val distance = abs(if (direction == Direction.Left || direction == Direction.Right) dx else dy)
        if (distance >= threshold() && direction in directions) {
            swipeTop(direction)
        } else {
            view.translationX = 0f
            view.translationY = 0f
            listener.onCardCanceled()
        }
    }

    /** Swipes the top card in the direction of the set animation setting. */
    fun swipe() {
        if (swipeableMethod == SwipeableMethod.None || swipeableMethod == SwipeableMethod.Manual) return
        // The card leaves at once, with no animation; the library animates it with the setting's
        // duration and interpolator.
        swipeTop(swipeAnimationSetting.direction)
    }

    private fun swipeTop(direction: Direction) {
        val view = topView() ?: return
        val position = topPosition
        listener.onCardSwiped(direction)
        topPosition++
        listener.onCardDisappeared(view, position)
        requestLayout()
    }

    private fun threshold() = width * swipeThreshold

    private fun directionOf(dx: Float, dy: Float) = if (abs(dx) >= abs(dy)) {
        if (dx < 0) Direction.Left else Direction.Right
    } else {
        if (dy < 0) Direction.Top else Direction.Bottom
    }
}
