package app.repository

import android.content.SharedPreferences
import app.api.request.CitySearchRequest
import app.api.request.CountriesRequest
import app.api.request.FirstGroupUsersRequest
import app.api.request.GroupUsersRequest
import app.api.request.SubscriptionGroupsRequest
import app.api.request.UserGroupsLoader
import app.model.Country
import app.model.Group
import app.model.User
import app.model.UserRegister
import app.validation.Rating
import app.vk.model.VKCity
import app.vk.model.VKCountry
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.vk.api.sdk.VK
import com.vk.api.sdk.internal.ApiCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ralbedex.vkdating.repository.database.DatingDatabase
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Implements data operations by delegating to the database, network layer
 * and remote configuration.
 */
class RepositoryImpl(
    private val remoteStore: UserGroupsLoader,
    private val datingDatabase: DatingDatabase,
    private val remoteConfig: FirebaseRemoteConfig,
) : VkStorage {

    /** VK's requests run off the main thread, where the screens' coroutines start. */
    private suspend fun <T> vk(request: ApiCommand<T>): T = withContext(Dispatchers.IO) { VK.executeSync(request) }

    override suspend fun saveEntry(user: User) {
        datingDatabase.userDao().insertOrReplace(user)
    }

    override suspend fun deleteEntry(user: User) {
        // Removal goes through deleteOnlyUnsaved, so a call may leave some users stored. Use
        // deleteAll for an unconditional removal.
        datingDatabase.userDao().deleteOnlyUnsaved(user)
    }

    override suspend fun loadUnsynced(): List<User> = datingDatabase.userDao().priorityQueue()

    override suspend fun updateAll(users: List<User>) {
        datingDatabase.userDao().insertOrReplace(users)
    }

    override suspend fun loadRecent(): List<Group> = datingDatabase.groupDao().recentVisits()

    override suspend fun loadActive(): List<User> = datingDatabase.userDao().listAll()

    /**
     * Despite its name, this only empties the group table. Users and the other tables are
     * untouched.
     */
    override suspend fun refresh() {
        datingDatabase.groupDao().clear()
    }

    /**
     * This only empties the user table, and nothing is fetched afterwards.
     */
    override suspend fun sync() {
        datingDatabase.userDao().clear()
    }

    override suspend fun loadCountries(): List<VKCountry> = vk(CountriesRequest())

    override suspend fun loadFavorites(): List<User> = datingDatabase.userDao().unvisitedUsers()

    override suspend fun loadHistory(): List<Group> = datingDatabase.groupDao().history()

    // Fetches the remote config, activates it on success and reports whether that succeeded.
    override suspend fun hasData(): Boolean = suspendCoroutine { continuation ->
        remoteConfig.fetchAndActivate().addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<Boolean> { task ->
            if (task.isSuccessful) continuation.resume(task.isSuccessful) else continuation.resumeWithException(task.exception as Throwable)
        })
    }

    override suspend fun clearAll() {
        datingDatabase.userRegisterDao().clear()
    }

    override suspend fun listNames(): List<String> = datingDatabase.countryDao().listNames()

    /**
     * Every returned user is flagged isShowNow and written back before returning, so a later call
     * no longer sees them as not being shown. The flag and the saved rows change even if the
     * caller drops the list.
     */
    override suspend fun getUnvisitedUsersLimitedIsNotShowNow(includeShowNow: Boolean): List<User> {
        val result = if (includeShowNow) datingDatabase.userDao().inactiveUsers() else datingDatabase.userDao().inactiveUsers2()
        result.forEach { it.isShowNow = true }
        datingDatabase.userDao().insertOrReplace(result)
        return result
    }

    override suspend fun deleteAll(users: List<User>) {
        datingDatabase.userDao().deleteAll(users)
    }

    override suspend fun queryFiltered(status: Rating): List<User> = datingDatabase.userDao().byStatus(status)

    override suspend fun loadDirty(): List<User> = datingDatabase.userDao().flaggedUsers()

    override suspend fun queryFlagged(status: Rating): List<User> = datingDatabase.userDao().byStatus2(status)

    override suspend fun replaceAll(groups: List<Group>) {
        datingDatabase.groupDao().upsert(groups)
    }

    override suspend fun filterPreferred(ids: IntArray, prefs: SharedPreferences, status: Rating): List<User> = vk(GroupUsersRequest(ids, prefs, status)) as List<User>

    override suspend fun deleteItem(user: UserRegister) {
        datingDatabase.userRegisterDao().remove(user)
    }

    override suspend fun loadAll(): List<User> = datingDatabase.userDao().likedUsers()

    override suspend fun loadPending(): List<Group> = vk(SubscriptionGroupsRequest())

    /**
     * This passes Rating.OTHER as the status. Use queryByIds when the caller needs a specific
     * status.
     */
    override suspend fun loadByIds(ids: IntArray): List<Group> = withContext(Dispatchers.IO) { remoteStore.load(ids, Rating.OTHER) }

    override suspend fun queryByIds(ids: IntArray, status: Rating): List<Group> = withContext(Dispatchers.IO) { remoteStore.load(ids, status) }

    override suspend fun loadPreferred(ids: IntArray, prefs: SharedPreferences, status: Rating): List<User> = vk(FirstGroupUsersRequest(ids, prefs, status)) as List<User>

    override suspend fun saveItem(user: UserRegister) {
        // Because this inserts with ignore, saving a record that already exists leaves the stored
        // one unchanged. Contrast saveEntry, which replaces it.
        datingDatabase.userRegisterDao().insertIgnore(user)
    }

    override suspend fun saveAll(countries: List<Country>) {
        // Countries that are already stored are kept as they are, so calling this again does not
        // refresh them.
        datingDatabase.countryDao().insertIgnore(countries)
    }

    /**
     * This returns whatever idByTitle gives for the title, which may be null. It is not a count
     * computed here.
     */
    override suspend fun countMatches(title: String?): Int = datingDatabase.countryDao().idByTitle(title)

    override suspend fun findCities(countryId: Int, query: String): List<VKCity> = vk(CitySearchRequest(countryId, query))

    override suspend fun saveRecord(group: Group) {
        datingDatabase.groupDao().insert(group)
    }

    override suspend fun queryRecords(status: Rating): List<Group> = datingDatabase.groupDao().last4ByStatus(status)

    /**
     * This resumes only when task.isSuccessful is true, so the result is always true. Any other outcome
     * surfaces as the exception from task.exception, which callers must catch.
     */
    override suspend fun isPopulated(): Boolean = suspendCoroutine { continuation ->
        remoteConfig.activate().addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<Boolean> { task ->
            if (task.isSuccessful) continuation.resume(task.isSuccessful) else continuation.resumeWithException(task.exception as Throwable)
        })
    }

    /**
     * Unlike isPopulated, this never throws. It resumes with task.isSuccessful whether that is true or
     * false, so callers must check the returned flag.
     */
    override suspend fun isReady(): Boolean = suspendCoroutine { continuation ->
        remoteConfig.fetch().addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<Void> { task ->
            continuation.resume(task.isSuccessful)
        })
    }
}
