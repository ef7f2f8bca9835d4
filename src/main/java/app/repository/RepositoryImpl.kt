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
    private val groupsLoader: UserGroupsLoader,
    private val datingDatabase: DatingDatabase,
    private val remoteConfig: FirebaseRemoteConfig,
) : VkStorage {

    /** VK's requests run off the main thread, where the screens' coroutines start. */
    private suspend fun <T> vk(request: ApiCommand<T>): T = withContext(Dispatchers.IO) { VK.executeSync(request) }

    override suspend fun insertUser(user: User) {
        datingDatabase.userDao().insert(user)
    }

    override suspend fun updateUser(user: User) {
        datingDatabase.userDao().update(user)
    }

    override suspend fun loadUsersWithUncheckedGroups(): List<User> = datingDatabase.userDao().withUncheckedGroups()

    override suspend fun updateUsers(users: List<User>) {
        datingDatabase.userDao().update(users)
    }

    override suspend fun loadSearchedGroups(): List<Group> = datingDatabase.groupDao().searched()

    override suspend fun loadAllUsers(): List<User> = datingDatabase.userDao().all()

    /**
     * This only empties the group table. Users and the other tables are untouched.
     */
    override suspend fun clearGroups() {
        datingDatabase.groupDao().clear()
    }

    /**
     * This only empties the user table, and nothing is fetched afterwards.
     */
    override suspend fun clearUsers() {
        datingDatabase.userDao().clear()
    }

    override suspend fun fetchCountries(): List<VKCountry> = vk(CountriesRequest())

    override suspend fun loadUnvisitedUsers(): List<User> = datingDatabase.userDao().unvisited()

    override suspend fun loadGroupsToSearch(): List<Group> = datingDatabase.groupDao().toSearch()

    // Fetches the remote config, activates it on success and reports whether that succeeded.
    override suspend fun fetchAndActivateConfig(): Boolean = suspendCoroutine { continuation ->
        remoteConfig.fetchAndActivate().addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<Boolean> { task ->
            if (task.isSuccessful) continuation.resume(task.isSuccessful) else continuation.resumeWithException(task.exception as Throwable)
        })
    }

    override suspend fun clearRegister() {
        datingDatabase.userRegisterDao().clear()
    }

    override suspend fun loadCountryNames(): List<String> = datingDatabase.countryDao().names()

    /**
     * Every returned user is flagged isShowNow and written back before returning, so a later call
     * no longer sees them as not being shown. The flag and the saved rows change even if the
     * caller drops the list.
     */
    override suspend fun getUnvisitedUsersLimitedIsNotShowNow(includeShowNow: Boolean): List<User> {
        val result = if (includeShowNow) datingDatabase.userDao().unvisitedPage() else datingDatabase.userDao().unshownPage()
        result.forEach { it.isShowNow = true }
        datingDatabase.userDao().update(result)
        return result
    }

    override suspend fun deleteUsers(users: List<User>) {
        datingDatabase.userDao().delete(users)
    }

    override suspend fun loadUsersWithUncheckedGroups(status: Rating): List<User> = datingDatabase.userDao().withUncheckedGroups(status)

    override suspend fun loadSavedUsers(): List<User> = datingDatabase.userDao().saved()

    override suspend fun loadLikedUsersWithUncheckedGroups(status: Rating): List<User> = datingDatabase.userDao().likedWithUncheckedGroups(status)

    override suspend fun updateGroups(groups: List<Group>) {
        datingDatabase.groupDao().update(groups)
    }

    override suspend fun requestGroupUsers(ids: IntArray, prefs: SharedPreferences, status: Rating): List<User> = vk(GroupUsersRequest(ids, prefs, status)) as List<User>

    override suspend fun removeFromRegister(user: UserRegister) {
        datingDatabase.userRegisterDao().delete(user)
    }

    override suspend fun loadLikedUsers(): List<User> = datingDatabase.userDao().liked()

    override suspend fun requestOwnGroups(): List<Group> = vk(SubscriptionGroupsRequest())

    /**
     * This passes Rating.OTHER as the status. Pass a status when the caller needs a specific one.
     */
    override suspend fun loadGroupsOfUsers(ids: IntArray): List<Group> = withContext(Dispatchers.IO) { groupsLoader.load(ids, Rating.OTHER) }

    override suspend fun loadGroupsOfUsers(ids: IntArray, status: Rating): List<Group> = withContext(Dispatchers.IO) { groupsLoader.load(ids, status) }

    override suspend fun requestFirstGroupUsers(ids: IntArray, prefs: SharedPreferences, status: Rating): List<User> = vk(FirstGroupUsersRequest(ids, prefs, status)) as List<User>

    override suspend fun addToRegister(user: UserRegister) {
        // A record that already exists makes the insert abort with a constraint exception.
        datingDatabase.userRegisterDao().insert(user)
    }

    override suspend fun saveCountries(countries: List<Country>) {
        // Countries that are already stored are kept as they are, so calling this again does not
        // refresh them.
        datingDatabase.countryDao().insert(countries)
    }

    /**
     * This returns whatever idByTitle gives for the title, which may be null.
     */
    override suspend fun getCountryId(title: String?): Int = datingDatabase.countryDao().idByTitle(title)

    override suspend fun findCities(countryId: Int, query: String): List<VKCity> = vk(CitySearchRequest(countryId, query))

    override suspend fun insertGroup(group: Group) {
        datingDatabase.groupDao().insert(group)
    }

    override suspend fun loadNextGroupsToSearch(status: Rating): List<Group> = datingDatabase.groupDao().nextToSearch(status)

    /**
     * This resumes only when task.isSuccessful is true, so the result is always true. Any other outcome
     * surfaces as the exception from task.exception, which callers must catch.
     */
    override suspend fun activateConfig(): Boolean = suspendCoroutine { continuation ->
        remoteConfig.activate().addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<Boolean> { task ->
            if (task.isSuccessful) continuation.resume(task.isSuccessful) else continuation.resumeWithException(task.exception as Throwable)
        })
    }

    /**
     * Unlike activateConfig, this never throws. It resumes with task.isSuccessful whether that is true or
     * false, so callers must check the returned flag.
     */
    override suspend fun fetchConfig(): Boolean = suspendCoroutine { continuation ->
        remoteConfig.fetch().addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<Void> { task ->
            continuation.resume(task.isSuccessful)
        })
    }
}
