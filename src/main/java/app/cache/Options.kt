package app.cache

/**
 * Options for building the object graph; AppComponent takes it and reads none yet.
 */
class Options
