/*
 * Builds view models that may need a SavedStateHandle, which the base class supplies from the
 * saved-state owner and default arguments. create looks in the assisted map first; otherwise it
 * falls back to a MultiViewModelFactory over the provider map, which throws when neither map has
 * the class.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class SavedStateViewModelFactory(
    private val factories: ViewModelFactories,
    owner: SavedStateRegistryOwner,
    private val defaultArgs: Bundle?,
    savedStateOwner: SavedStateRegistryOwner,
    savedStateDefaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(savedStateOwner, savedStateDefaultArgs) {
    /** An assisted factory gets the handle; a plain provider makes the view model without it. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        factories.assistedFactories[modelClass]?.create(handle) as T? ?: MultiViewModelFactory(factories.viewModelProviders).create(modelClass)
}
