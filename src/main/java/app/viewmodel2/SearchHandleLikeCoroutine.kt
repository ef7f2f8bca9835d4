package app.viewmodel2

import app.model.User
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Marks the user as liked and hands it to repository.updateUser.
 */
internal class SearchHandleLikeCoroutine(
    private val viewModel: SearchViewModel,
    private val item: User,
): CoroutineScope {
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext
    suspend operator fun invoke() {
        this@SearchHandleLikeCoroutine.coroutineContext = kotlinx.coroutines.currentCoroutineContext()
        this.invokeSuspend()
    }
    suspend fun invokeSuspend() {
        // The flag is set before updateUser, so the repository receives the liked state.
        item.isLiked = true
        viewModel.repository.updateUser(item)
    }

}
