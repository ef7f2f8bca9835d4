package app.viewmodel

import g.p.i0
import j.a.a

/**
 * Two lookups keyed by view model class; a class may appear in either.
 */
class ViewModelFactories(
    val assistedFactories: Map<Class<out i0>, AssistedViewModelFactory<out i0>>,
    val viewModelProviders: Map<Class<out i0>, a<i0>>
)
