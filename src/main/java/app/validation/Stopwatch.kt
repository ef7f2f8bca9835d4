/*
 * Keeps two wall-clock timers as shared singleton state. markStart sets startTime;
 * updateTotalElapsed measures the span since then and adds it to a running total.
 * updateSecondElapsed measures from secondStartTime, which nothing here assigns, so it stays 0
 * until a caller sets it.
 */
package app.validation

import java.util.concurrent.TimeUnit

/**
 * Simple stopwatch for tracking durations
 */
object Stopwatch {
    var startTime: Long = 0
    var stopTime: Long = 0
    var totalElapsed: Long = 0
    var lastElapsed: Long = 0
    var lastElapsedText = ""

    var secondStartTime: Long = 0
    var secondStopTime: Long = 0
    var secondElapsed: Long = 0
    var secondElapsedText = ""
    var secondElapsedSeconds: Int = 0

    /**
     * Get and store total elapsed time
     */
    fun updateTotalElapsed() {
        stopTime = System.currentTimeMillis()
        lastElapsed = stopTime - startTime
        val seconds = TimeUnit.MILLISECONDS.toSeconds(lastElapsed)
        // Seconds are truncated, nothing is zero-padded and minutes never roll into hours: 3725000
        // ms gives 3725 s and the text 0:62:5.
        lastElapsedText = ("0:" + seconds / 60 + ":" + seconds % 60)
        // Without a new markStart, a second call adds the same span again.
        totalElapsed += lastElapsed
    }

    /**
     * Get and store elapsed time of the second timer
     */
    fun updateSecondElapsed() {
        secondStopTime = System.currentTimeMillis()
        secondElapsed = secondStopTime - secondStartTime
        val seconds = TimeUnit.MILLISECONDS.toSeconds(secondElapsed)
        secondElapsedSeconds = seconds.toInt()
        secondElapsedText = ("0:" + seconds / 60 + ":" + seconds % 60)
    }

    /**
     * To start
     */
    fun markStart() {
        startTime = System.currentTimeMillis()
    }

}
