/*
 * Makes a view model of type T from a SavedStateHandle.
 */
package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

interface AssistedViewModelFactory<T : ViewModel> {
    fun create(handle: SavedStateHandle): T
}
