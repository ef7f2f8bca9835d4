package app.viewmodel2

import app.model.User
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Marks the user saved, hidden from the current view and visited, then hands it to updateUser.
 */
internal class SearchHandleSaveCoroutine(
    private val viewModel: SearchViewModel,
    private val item: User,
): CoroutineScope {
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext
    suspend operator fun invoke() {
        this@SearchHandleSaveCoroutine.coroutineContext = kotlinx.coroutines.currentCoroutineContext()
        this.invokeSuspend()
    }
    suspend fun invokeSuspend() {
        // All three flags are set before the call, so the repository sees them together.
        item.isSaved = true
        item.isShowNow = false
        item.isVisited = true
        viewModel.repository.updateUser(item)
    }

}
