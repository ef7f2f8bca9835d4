package app.viewmodel2

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.UserRegister
import app.repository.VkStorage
import app.strings.ConstantStrings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs its coroutines on the main thread, so LiveData values can be set directly; job is cancelled
 * when the view model is cleared.
 */
class MainActivityViewModel(
    val repository: VkStorage,
    val preferences: SharedPreferences
) : ViewModel(), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCleared() {
        job.cancel()
    }

    /**
     * Returns a fresh LiveData at once; it gets true only after both group and user passes finish,
     * and never gets false.
     */
    fun invalidate(): LiveData<Boolean> {
        val response = MutableLiveData<Boolean>()
        invalidationResult = response
        launch {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.START_GROUPS_INVALIDATION)

            val entities = repository.loadSearchedGroups()

            if (entities.isEmpty()) {
                FirebaseCrashlytics.getInstance().log(ConstantStrings.NO_GROUPS_FOR_INVALIDATION)
            } else {
                entities.forEach {
                    // Visited flags are cleared in memory first, then written back in one
                    // updateGroups call.
                    it.isVisited = false
                }
                repository.updateGroups(entities)
                FirebaseCrashlytics.getInstance().log(ConstantStrings.GROUPS_INVALIDATION_COMPLETED)
            }

            FirebaseCrashlytics.getInstance().log(ConstantStrings.START_NEW_USERS_INVALIDATION)

            // Every unvisited user is saved as a UserRegister keyed by id, then those users are
            // deleted.
            val allUsers = repository.loadUnvisitedUsers()

            if (allUsers.isEmpty()) {
                FirebaseCrashlytics.getInstance().log(ConstantStrings.NO_NEW_USERS_FOR_INVALIDATION)
                // The flag is cleared on both branches, so having no unvisited users still counts as
                // done.
                preferences.edit().putBoolean(ConstantStrings.SETTINGS_CHANGED, false).apply()
                response.value = true
            } else {
                allUsers.forEach { repository.addToRegister(UserRegister(it.id)) }
                // Deleting after the saves means a failure midway leaves those users in place for
                // another run.
                repository.deleteUsers(allUsers)
                FirebaseCrashlytics.getInstance().log(ConstantStrings.INVALIDATION_NEW_USERS_COMPLETED)
                preferences.edit().putBoolean(ConstantStrings.SETTINGS_CHANGED, false).apply()
                response.value = true
            }
        }
        return response
    }

    /** The last invalidation run, the one a waiting screen observes. */
    private var invalidationResult: LiveData<Boolean>? = null

    /** The result of the running or last invalidation; one is started when none has run. */
    fun getInvalidationResult(): LiveData<Boolean> = invalidationResult ?: invalidate()

    fun logout(): LiveData<Boolean> = MutableLiveData<Boolean>().also { launch { handleExit(it) } }

    fun markAllVkUsers(): LiveData<Boolean> = MutableLiveData<Boolean>().also { launch { markAllDbUsers(this@MainActivityViewModel, it) } }

    fun unmarkAllVkUsers(): LiveData<Boolean> = MutableLiveData<Boolean>().also { launch { unmarkAllDbUsers(this@MainActivityViewModel, it) } }

    fun markAllVkGroups(): LiveData<Boolean> = MutableLiveData<Boolean>().also { launch { markAllDbGroups(this@MainActivityViewModel, it) } }

    fun unmarkAllVkGroups(): LiveData<Boolean> = MutableLiveData<Boolean>().also { launch { unmarkAllDbGroups(this@MainActivityViewModel, it) } }
}
