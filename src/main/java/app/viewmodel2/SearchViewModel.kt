/*
 * Drives a user search for the UI. getUsersData launches a coroutine on the main dispatcher that
 * serves unvisited users already stored in the repository, or asks RequestHelper for new ones when
 * none are stored, and publishes the list through a fresh LiveData. After publishing, it keeps
 * requesting until the stored unvisited count reaches 400 or requests stop yielding users, then
 * sends the elapsed time to Firebase Analytics. Failures go to the shared error LiveData, and
 * save, visited, like, reset and network checks are handed to separate coroutine classes launched
 * in the same scope.
 */
package app.viewmodel2

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.model.User
import app.repository.VkStorage
import app.validation.LogHelper
import app.validation.RequestHelper
import app.validation.Stopwatch
import app.validation.Messages

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("RedundantVisibilityModifier")
class SearchViewModel(
        val repository: VkStorage,
        preferences: SharedPreferences,
        private val requestHelper: RequestHelper,
        private val firebaseAnalytics: FirebaseAnalytics
) : ViewModel(), CoroutineScope {

    /**
     * Parent of every coroutine launched here, so onCleared can reach them all through its
     * children.
     */
    private val job = Job()
    /**
     * The main dispatcher lets the coroutines assign LiveData.value directly, which must happen on
     * the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Shared by all getUsersData calls; network and unexpected exceptions are written here, while
     * cancellations are only logged.
     */
    val error: MutableLiveData<Exception> = MutableLiveData()

    // Keeps searching until the stored selection reaches 400 users or no more can be found
    private suspend fun checkForMore() {
        LogHelper.log(Messages.CHECK_FOR_SIZE)
        if (repository.loadUnvisitedUsers().size < 400) {
            LogHelper.log(Messages.LOADED_COUNT_PREFIX + repository.loadUnvisitedUsers().size + Messages.COUNT_SEPARATOR + "400" + Messages.LOAD_PROGRESS_SUFFIX)
        }

        do {
            // Checked before each round, so a store already holding 400 or more makes no request;
            // with 390 stored, one searchForUsers call runs and then the count is checked again.
            if (repository.loadUnvisitedUsers().size >= 400) break
            val foundMore = searchForUsers()
            if (foundMore) {
                LogHelper.log(Messages.LOADED_COUNT_PREFIX + repository.loadUnvisitedUsers().size + Messages.COUNT_SEPARATOR + "400" + Messages.LOAD_PROGRESS_SUFFIX)
            } else break
        } while (true)

        LogHelper.log(Messages.LOAD_FINISHED_PREFIX + repository.loadUnvisitedUsers().size + Messages.COUNT_SEPARATOR + "400" + Messages.LOAD_FINISHED_SUFFIX)
    }

    /**
     * Returns true as soon as requestUsers succeeds. Each time it fails but requestGroups
     * succeeds, it waits one second and tries users again; once both fail it returns false. The
     * counter i only numbers attempts for the log.
     */
    private suspend fun searchForUsers(): Boolean {
        LogHelper.log(Messages.START_SEARCHING_USERS)

        var i = 1

        while (true){
            LogHelper.log(Messages.REQUEST_NUMBER_PREFIX + i)
            if(requestHelper.requestUsers()){
                LogHelper.log(Messages.GOT_NEW_USERS)
                return true
            }
            else if(requestHelper.requestGroups()){
                i++
                delay(1000)
            }
            else {
                LogHelper.log(Messages.NO_MORE_GROUPS_CANT_GET_NEW_USERS)
                return false
            }
        }
    }

    override fun onCleared() {
        // Only the children are cancelled, not the job itself.
        coroutineContext[Job]?.let { job ->
            job.children.forEach { it.cancel() }
        }
    }



    private suspend fun searchProcessing(includeShowNow: Boolean, liveData: MutableLiveData<List<User>>) {
        // Stores the start time on the shared Stopwatch object, which the updateSecondElapsed
        // calls below measure against.
        Stopwatch.secondStartTime = System.currentTimeMillis()
        LogHelper.log(Messages.ATTEMPT_TO_GET_USERS_FROM_DB)
        val listFromDB = repository.getUnvisitedUsersLimitedIsNotShowNow(includeShowNow)
        if (listFromDB.isNotEmpty()) {
            //Если уже есть то просто отправляем их
            LogHelper.log(Messages.USERS_EXIST_GIVE_IT_TO_OBSERVERS)
            liveData.value = listFromDB
            Stopwatch.updateSecondElapsed()
            // Called after the value is set, so observers get the stored list before the top-up
            // loop finishes.
            checkForMore()
        } else {
            //Если нет - загружаем новые
            LogHelper.log(Messages.DB_IS_EMPTY_REQUEST_FOR_NEW_USERS)
            if (!searchForUsers()) {
                LogHelper.log(Messages.SEND_EMPTY_TO_OBSERVERS)
                // Observers still receive a value, an empty list, when neither the store nor the
                // requests produced users.
                liveData.value = emptyList()
                Stopwatch.updateSecondElapsed()
            } else {
                LogHelper.log(Messages.GETTING_USERS_FROM_DB)
                val newList = repository.getUnvisitedUsersLimitedIsNotShowNow(includeShowNow)
                LogHelper.log(Messages.SEND_NEW_USERS_TO_OBSERVERS)
                liveData.value = newList
                // In this branch the elapsed time is updated after checkForMore, so it includes
                // the top-up requests; in the stored-users branch it does not.
                checkForMore()
                Stopwatch.updateSecondElapsed()
            }
        }
        LogHelper.log(Messages.SEARCH_TIME_PREFIX + Stopwatch.secondElapsedText)

        //Firebase
        val bundle = Bundle()
        // Whole seconds from the Stopwatch go into the analytics event.
        bundle.putInt("seconds", Stopwatch.secondElapsedSeconds)
        firebaseAnalytics.logEvent("time_global_search", bundle)
    }


    fun handleSave(item: User) { launch { SearchHandleSaveCoroutine(this@SearchViewModel, item)() } }

    fun handleVisited(item: User) { launch { SearchHandleVisitedCoroutine(this@SearchViewModel, item)() } }

    fun handleLike(item: User) { launch { SearchHandleLikeCoroutine(this@SearchViewModel, item)() } }

    /**
     * Each call creates its own LiveData, passed to the reset coroutine so it can report its
     * result there.
     */
    fun handleReset(): LiveData<Boolean> = MutableLiveData<Boolean>().also { launch { SearchHandleResetCoroutine(this@SearchViewModel, it)() } }

    fun checkNetwork(context: Context): LiveData<Boolean> = MutableLiveData<Boolean>().also { launch { SearchCheckNetworkCoroutine(this@SearchViewModel, it, context)() } }

    /**
     * A new LiveData is returned per call. When an exception is caught, the error goes to error
     * instead, so this LiveData may never receive a value.
     */
    fun getUsersData(includeShowNow: Boolean): LiveData<List<User>> {
        val liveData: MutableLiveData<List<User>> = MutableLiveData()
        launch {
            try {
                searchProcessing(includeShowNow, liveData)
            } catch (e: UnknownHostException) {
                LogHelper.log(Messages.EXCEPTION_PREFIX + e.localizedMessage)
                e.printStackTrace()
                error.value = e
            } catch (e: ConnectException) {
                LogHelper.log(Messages.EXCEPTION_PREFIX + e.localizedMessage)
                e.printStackTrace()
                error.value = e
            } catch (e: CancellationException) {
                LogHelper.log(Messages.EXIT_FROM_SEARCH_END_ALL_COROUTINES)
            } catch (e: Exception) {
                LogHelper.log(Messages.EXCEPTION_PREFIX + e.localizedMessage)
                e.printStackTrace()
                error.value = e
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return liveData
    }

}
