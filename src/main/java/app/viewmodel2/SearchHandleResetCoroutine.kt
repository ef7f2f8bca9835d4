package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Clears the visited mark on every stored user and then reports true through resultLiveData.
 */
internal class SearchHandleResetCoroutine(
    private val viewModel: SearchViewModel,
    private val resultLiveData: MutableLiveData<Boolean>,
): CoroutineScope {
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext

    suspend operator fun invoke() {
        this@SearchHandleResetCoroutine.coroutineContext = kotlinx.coroutines.currentCoroutineContext()
        this.invokeSuspend()
    }

    suspend fun invokeSuspend() {
            // An empty list still calls updateUsers and still reports true.
            viewModel.repository.loadAllUsers().apply {
                forEach { it.isVisited = false }
                viewModel.repository.updateUsers(this)
                // Reached only after updateUsers returns; an exception there skips this and
                // propagates to the caller.
                resultLiveData.value = true
            }

        }

}
