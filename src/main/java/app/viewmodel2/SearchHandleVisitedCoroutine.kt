package app.viewmodel2

import app.model.User
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Like the save action but without isSaved: the user is only hidden and marked visited before
 * updateUser.
 */
internal class SearchHandleVisitedCoroutine(
    private val viewModel: SearchViewModel,
    private val item: User,
): CoroutineScope {
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext
    suspend operator fun invoke() {
        this@SearchHandleVisitedCoroutine.coroutineContext = kotlinx.coroutines.currentCoroutineContext()
        this.invokeSuspend()
    }
    suspend fun invokeSuspend() {
        item.isShowNow = false
        item.isVisited = true
        viewModel.repository.updateUser(item)
    }

}
