/*
 * Resolves a chosen country name to its id for the settings screen. Invoke adopts the caller's
 * coroutine context before the lookup runs.
 */
package app.viewmodel2

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Looks up the chosen country's id by its name and publishes it in countryIdLiveData.
 */
internal class SettingsCountryChosenCoroutine(
    private val viewModel: SettingsViewModel,
    private val countryName: String,
): CoroutineScope {
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext
    suspend operator fun invoke() {
        this@SettingsCountryChosenCoroutine.coroutineContext = kotlinx.coroutines.currentCoroutineContext()
        this.invokeSuspend()
    }
    suspend fun invokeSuspend() {
        val countryId = viewModel.repository.getCountryId(countryName)
        // There is no exception handling here, so a failing getCountryId propagates out of
        // invokeSuspend and countryIdLiveData stays unchanged.
        viewModel.countryIdLiveData.value = countryId
    }

}
