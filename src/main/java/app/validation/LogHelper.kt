package app.validation

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Wrapper helper for logging
 */
object LogHelper {
    /**
     * Helper for logging
     */
    fun log(message: String) {
        // Every log message from this app passes through this single call.
        FirebaseCrashlytics.getInstance().log(message)
    }
}
