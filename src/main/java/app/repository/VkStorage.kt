/*
 * Declares one suspend-only contract that callers use for every storage and remote lookup: users,
 * groups, a user register, countries and cities, plus a remote config. Several queries come in
 * pairs, one taking a Rating that narrows the result and one without. Group-user requests take a
 * SharedPreferences instance from the caller rather than holding one. Since every member suspends,
 * each call must be made from a coroutine or another suspend function.
 */
package app.repository

import android.content.SharedPreferences
import app.model.Country
import app.model.Group
import app.model.User
import app.model.UserRegister
import app.validation.Rating
import app.vk.model.VKCity
import app.vk.model.VKCountry

interface VkStorage {
    suspend fun loadAllUsers(): List<User>

    suspend fun loadGroupsToSearch(): List<Group>

    suspend fun loadUnvisitedUsers(): List<User>

    suspend fun loadUsersWithUncheckedGroups(): List<User>

    suspend fun loadCountryNames(): List<String>

    suspend fun loadSavedUsers(): List<User>

    suspend fun getUnvisitedUsersLimitedIsNotShowNow(includeShowNow: Boolean): List<User>

    suspend fun fetchAndActivateConfig(): Boolean

    suspend fun insertUser(user: User)

    suspend fun updateUser(user: User)

    suspend fun updateUsers(users: List<User>)

    suspend fun deleteUsers(users: List<User>)

    /**
     * The title parameter is nullable, so callers may pass null, while the result is always a
     * non-null Int.
     */
    suspend fun getCountryId(title: String?): Int

    suspend fun findCities(countryId: Int, query: String): List<VKCity>

    /**
     * Overloads the ids-only loadGroupsOfUsers declared further down, adding a Rating parameter.
     */
    suspend fun loadGroupsOfUsers(ids: IntArray, status: Rating): List<Group>

    suspend fun loadLikedUsersWithUncheckedGroups(status: Rating): List<User>

    suspend fun loadNextGroupsToSearch(status: Rating): List<Group>

    /**
     * Overloads the no-argument loadUsersWithUncheckedGroups above, adding a Rating parameter.
     */
    suspend fun loadUsersWithUncheckedGroups(status: Rating): List<User>

    suspend fun addToRegister(user: UserRegister)

    suspend fun removeFromRegister(user: UserRegister)

    suspend fun loadLikedUsers(): List<User>

    /**
     * Has the same parameters as requestFirstGroupUsers; the caller supplies the SharedPreferences
     * instance.
     */
    suspend fun requestGroupUsers(
        ids: IntArray,
        prefs: SharedPreferences,
        status: Rating,
    ): List<User>

    suspend fun requestFirstGroupUsers(
        ids: IntArray,
        prefs: SharedPreferences,
        status: Rating,
    ): List<User>

    suspend fun clearUsers()

    suspend fun saveCountries(countries: List<Country>)

    suspend fun fetchCountries(): List<VKCountry>

    suspend fun loadSearchedGroups(): List<Group>

    suspend fun loadGroupsOfUsers(ids: IntArray): List<Group>

    suspend fun activateConfig(): Boolean

    suspend fun clearGroups()

    suspend fun insertGroup(group: Group)

    /**
     * fetchConfig and activateConfig are separate Boolean-returning steps, declared alongside the
     * combined fetchAndActivateConfig above.
     */
    suspend fun fetchConfig(): Boolean

    suspend fun updateGroups(groups: List<Group>)

    suspend fun requestOwnGroups(): List<Group>

    suspend fun clearRegister()
}
