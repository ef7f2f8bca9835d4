package app.repository

import android.content.SharedPreferences
import app.model.Country
import app.model.Group
import app.model.User
import app.model.UserRegister
import app.validation.Rating
import app.vk.model.VKCity
import app.vk.model.VKCountry

/**
 * Every member is a suspend function, so callers must run inside a coroutine or another suspend
 * function.
 */
interface VkStorage {
    suspend fun loadActive(): List<User>

    suspend fun loadHistory(): List<Group>

    suspend fun loadFavorites(): List<User>

    suspend fun loadUnsynced(): List<User>

    suspend fun listNames(): List<String>

    suspend fun loadDirty(): List<User>

    suspend fun getUnvisitedUsersLimitedIsNotShowNow(includeShowNow: Boolean): List<User>

    suspend fun hasData(): Boolean

    suspend fun saveEntry(user: User)

    suspend fun deleteEntry(user: User)

    suspend fun updateAll(users: List<User>)

    suspend fun deleteAll(users: List<User>)

    suspend fun countMatches(query: String?): Int

    /**
     * Takes a country id as well as the query text, so a city search is always tied to one
     * country.
     */
    suspend fun findCities(countryId: Int, query: String): List<VKCity>

    suspend fun queryByIds(ids: IntArray, status: Rating): List<Group>

    suspend fun queryFlagged(status: Rating): List<User>

    suspend fun queryRecords(status: Rating): List<Group>

    suspend fun queryFiltered(status: Rating): List<User>

    suspend fun saveItem(item: UserRegister)

    suspend fun deleteItem(item: UserRegister)

    suspend fun loadAll(): List<User>

    /**
     * Has the same parameters as loadPreferred; the caller supplies the SharedPreferences
     * instance.
     */
    suspend fun filterPreferred(
        ids: IntArray,
        prefs: SharedPreferences,
        status: Rating,
    ): List<User>

    suspend fun loadPreferred(
        ids: IntArray,
        prefs: SharedPreferences,
        status: Rating,
    ): List<User>

    suspend fun sync()

    suspend fun saveAll(items: List<Country>)

    suspend fun loadCountries(): List<VKCountry>

    suspend fun loadRecent(): List<Group>

    suspend fun loadByIds(ids: IntArray): List<Group>

    suspend fun isPopulated(): Boolean

    suspend fun refresh()

    suspend fun saveRecord(record: Group)

    suspend fun isReady(): Boolean

    suspend fun replaceAll(records: List<Group>)

    suspend fun loadPending(): List<Group>

    suspend fun clearAll()
}
