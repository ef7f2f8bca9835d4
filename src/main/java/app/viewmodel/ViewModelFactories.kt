/*
 * Groups the two view model maps: assisted factories taking a SavedStateHandle, and plain
 * providers keyed by class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Provider

class ViewModelFactories(
    val assistedFactories: Map<Class<out ViewModel>, AssistedViewModelFactory<out ViewModel>>,
    val viewModelProviders: Map<Class<out ViewModel>, Provider<ViewModel>>
)
