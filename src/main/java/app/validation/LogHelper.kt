package app.validation

import c.f.c.h.c_2

/**
 * Wrapper helper for logging
 */
object LogHelper {
    /**
     * Helper for logging
     */
    fun log(message: String) {
        // Every log message from this app passes through this single call.
        c_2.a().a(message)
    }
}
