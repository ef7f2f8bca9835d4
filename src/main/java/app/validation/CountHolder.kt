package app.validation

import g.p.a0

/**
 * Holder of an observable count
 */
class CountHolder {
    /**
     * Each holder starts with its own new a0 instance.
     */
    var count: a0<Int> = a0()
}
