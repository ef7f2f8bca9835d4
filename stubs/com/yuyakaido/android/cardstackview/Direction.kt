// Part of a small replacement of the CardStackView library (com.yuyakaido.android:card-stack-view is
// not served): the directions a card is swiped in.
package com.yuyakaido.android.cardstackview

enum class Direction {
    Left, Right, Top, Bottom;

    companion object {
        @JvmField
        val HORIZONTAL = listOf(Left, Right)
    }
}

enum class Duration(val duration: Int) { Fast(100), Normal(200), Slow(500) }

enum class StackFrom { None, Top, Bottom }

enum class SwipeableMethod { AutomaticAndManual, Automatic, Manual, None }
