package app.viewmodel2

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Counts the matches for the chosen country name and publishes the count in cityCountLiveData.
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
        val count = viewModel.repository.getCountryId(countryName)
        // Assigning value needs the main thread, so the caller's context must be Main.
        viewModel.cityCountLiveData.value = count
    }

}
