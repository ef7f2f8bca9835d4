package app.cache

import android.content.Context
import app.cache.context.ApplicationContextHolder
import app.cache.context.ContextHolder

object CacheHolder {
    /**
     * Shared mutable slot with no synchronization; starts null until something assigns it.
     */
    var store: CacheStore? = null

    /** The graph in the slot; reading it before it is built fails. */
    var appComponent: AppComponent
        get() = store as AppComponent
        set(value) { store = value }

    fun isInitialized() = store != null

    /** The graph, built from the context's application on first use. */
    fun getAppComponent(context: Context): AppComponent {
        if (!isInitialized()) appComponent = AppComponent(ApplicationContextHolder(context.applicationContext), ContextHolder(context.applicationContext), null)
        return appComponent
    }
}
