package app.cache

interface CacheStore
