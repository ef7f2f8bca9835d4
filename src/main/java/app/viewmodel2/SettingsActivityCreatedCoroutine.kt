/*
 * Fills countriesLiveData with stored country names, first fetching and saving countries when the
 * stored list is empty. Any exception from loading or fetching is logged to Crashlytics, printed
 * and posted to errorLiveData. Invoke adopts the caller's coroutine context before running
 * invokeSuspend.
 */
package app.viewmodel2

import app.strings.ConstantStrings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class SettingsActivityCreatedCoroutine(
    private val viewModel: SettingsViewModel,
): CoroutineScope {
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext
    suspend operator fun invoke() {
        this@SettingsActivityCreatedCoroutine.coroutineContext = kotlinx.coroutines.currentCoroutineContext()
        this.invokeSuspend()
    }
    suspend fun invokeSuspend() {
        try {
            val names = viewModel.repository.loadCountryNames()
            // если нашел в базе - отобрази
            if (names.isNotEmpty()) {
                // вытащи государства из базы
                viewModel.countriesLiveData.value = names
            } else {
                FirebaseCrashlytics.getInstance().log(ConstantStrings.COUNTRIES_IS_EMPTY_REQUEST_NEW)
                // запроси и сохрани страны
                viewModel.requestCountries()
                // как закончил, вытащи государства из базы
                val fetchedNames = viewModel.repository.loadCountryNames()
                // This second load reads whatever requestCountries saved. If the fetch brought
                // nothing, or the save was skipped on a constraint error, the result can still be
                // empty, and it is published as is without a retry.
                viewModel.countriesLiveData.value = fetchedNames
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.EXCEPTION_LOAD_COUNTRIES + e.localizedMessage)
            e.printStackTrace()
            // countriesLiveData is not touched on failure.
            viewModel.errorLiveData.value = e
        }
    }

}
