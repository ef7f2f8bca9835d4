package app.viewmodel

import g.p.i0
import g.p.l0
import j.a.a

class MultiViewModelFactory(private val viewModels: Map<Class<out i0>, a<i0>>) : l0 {

    /**
     * Unchecked cast: the map key is not tied to the provider's result type.
     */
    override fun <T : i0> a(modelClass: Class<T>): T {
        val provider = viewModels[modelClass]
            ?: throw IllegalArgumentException("model class $modelClass not found")
        return provider.get() as T
    }
}
