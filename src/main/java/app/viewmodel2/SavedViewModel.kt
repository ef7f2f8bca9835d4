/*
 * Runs the saved list's actions in coroutines owned by this view model. Each public method
 * launches the top-level suspend function of the same name, passing this view model and the user.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import app.model.User
import app.repository.VkStorage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The saved users' actions; each runs its coroutine on the main thread.
 */
class SavedViewModel(val repository: VkStorage) : ViewModel(), CoroutineScope {
    /**
     * The parent of every coroutine this scope launches; cancelling it cancels them all.
     */
    private val job = Job()

    /**
     * A getter, so each launch combines Dispatchers.Main with the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * this@SavedViewModel is needed because inside launch, this is the new coroutine's scope.
     */
    fun handleLike(item: User) { launch { handleLike(this@SavedViewModel, item) } }

    fun handleDeleteFromSavedList(item: User) { launch { handleDeleteFromSavedList(this@SavedViewModel, item) } }
}
