package app.cache.context

import android.content.Context

/**
 * Same shape as ContextHolder; only the type tells the two apart.
 */
class ApplicationContextHolder(val context: Context)
