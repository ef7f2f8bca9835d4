/*
 * Wraps an application-level Context so it can be passed as its own distinct type.
 */
package app.cache.context

import android.content.Context

class ApplicationContextHolder(@JvmField val context: Context)
