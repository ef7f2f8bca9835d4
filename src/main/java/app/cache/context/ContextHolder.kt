/*
 * Wraps a Context in its own type, kept apart from the application-context wrapper.
 */
package app.cache.context

import android.content.Context

class ContextHolder(@JvmField val context: Context)
