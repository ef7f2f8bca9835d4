/*
 * Checks network availability off the main thread and posts the result to networkLiveData, logging
 * to Crashlytics and reporting the exception through the view model's error LiveData if the check
 * throws. Invoke first adopts the caller's coroutine context as this scope's context, then runs
 * invokeSuspend.
 */
package app.viewmodel2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.validation.NetworkChecker
import app.strings.ConstantStrings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class SearchCheckNetworkCoroutine(
    private val viewModel: SearchViewModel,
    private val networkLiveData: MutableLiveData<Boolean>,
    private val context: Context,
): CoroutineScope {
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext
    suspend operator fun invoke() {
        this@SearchCheckNetworkCoroutine.coroutineContext = kotlinx.coroutines.currentCoroutineContext()
        this.invokeSuspend()
    }
    suspend fun invokeSuspend() {
            try {
                // After withContext, execution returns to the caller's dispatcher, and setting
                // MutableLiveData.value must happen on the main thread, so this has to be invoked
                // from a main-thread coroutine.
                networkLiveData.value = withContext(Dispatchers.IO) { NetworkChecker.isNetworkAvailable(context) }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log(ConstantStrings.GOT_ERROR_WHILE_CHECK_NETWORK)
                // On failure networkLiveData keeps its previous value.
                viewModel.error.value = e
            }
        }

}
