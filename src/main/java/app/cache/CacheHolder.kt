package app.cache

object CacheHolder {
    /**
     * Shared mutable slot with no synchronization; starts null until something assigns it.
     */
    var store: CacheStore? = null
}
