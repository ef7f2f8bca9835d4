package app.viewmodel

import g.p.g0
import g.p.i0

/**
 * Builds a view model of type T from the handle it is given.
 */
interface AssistedViewModelFactory<T : i0> {
    fun create(handle: g0): T
}
