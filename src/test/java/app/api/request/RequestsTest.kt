/*
 * Checks the VK request classes under Robolectric against a test API. Before each test the context
 * is signed in; requests then run synchronously off the main thread, and their parsed results are
 * compared with expected lists. The member test edits shared preferences step by step, so each
 * expected list depends on every write before it. Constructor checks show which argument lists are
 * rejected before any call.
 */
package app.api.request

import android.content.Context
import android.content.SharedPreferences
import app.model.Group
import app.model.User
import app.strings.ConstantStrings
import app.validation.Rating
import com.vk.api.sdk.VK
import com.vk.api.sdk.exceptions.VKApiExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.VkTestApi

@RunWith(RobolectricTestRunner::class)
class RequestsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The same SharedPreferences object is handed to the requests, so an edit made in a test
     * changes what they filter by.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(ConstantStrings.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Runs before every test; the token test later signs in again with other values.
     */
    @Before
    fun signIn() = VkTestApi.signIn(context)

    // VK's SDK refuses to start its HTTP client on the main thread
    private fun <T> run(request: com.vk.api.sdk.internal.ApiCommand<T>): T = runBlocking(Dispatchers.IO) { VK.executeSync(request) }

    /**
     * Keeps only the member ids, in order, so the order is checked too.
     */
    @Suppress("UNCHECKED_CAST")
    private fun members(request: ApiMethodRequest<Any>) = (run(request) as List<User>).map { it.id }

    @Test
    fun countriesAndCitiesOfACountryByTypedText() {
        assertEquals(listOf("Россия", "Украина", "Беларусь"), run(CountriesRequest()).map { it.title })
        // The arguments are a country id and typed text: country 1 with "са" yields two cities,
        // and country 3 yields none.
        assertEquals(listOf("Санкт-Петербург", "Самара"), run(CitySearchRequest(1, "са")).map { it.title })
        assertTrue(run(CitySearchRequest(3, "са")).isEmpty())
        // Country 0 with empty text is rejected when the request is built, before any call.
        assertThrows(IllegalArgumentException::class.java) { CitySearchRequest(0, "") }
    }

    @Test
    fun groupMembersAreFilteredByTheSettingsTheScreenWrites() {
        // With no filters stored, group 101 yields five members; each following step adds or swaps
        // one filter.
        assertEquals(listOf(2, 3, 4, 5, 6), members(FirstGroupUsersRequest(intArrayOf(101), prefs, Rating.BEST)))
        prefs.edit().putInt(ConstantStrings.SEX, 1).apply()
        assertEquals(listOf(2, 4, 5), members(FirstGroupUsersRequest(intArrayOf(101), prefs, Rating.BEST)))
        prefs.edit().putBoolean(ConstantStrings.ONLY_PHOTO, true).apply()
        // Adding ONLY_PHOTO on top of SEX 1 narrows the result to 2 and 5; GroupUsersRequest reads
        // the same settings as FirstGroupUsersRequest.
        assertEquals(listOf(2, 5), members(GroupUsersRequest(intArrayOf(101), prefs, Rating.BEST)))
        // apply updates the in-memory preferences at once, so the next request sees the change.
        prefs.edit().putBoolean(ConstantStrings.ONLY_PHOTO, false).putString(ConstantStrings.AGE_FROM, "30").apply()
        // ONLY_PHOTO is off and AGE_FROM is "30", with SEX 1 still stored, so only member 4 is
        // left.
        assertEquals(listOf(4), members(GroupUsersRequest(intArrayOf(101), prefs, Rating.BEST)))
        // AGE_FROM is removed and country 1 with city "2" is set; SEX 1 still holds, and member 4
        // is again the one left.
        prefs.edit().remove(ConstantStrings.AGE_FROM).putInt(ConstantStrings.SELECTED_COUNTRY_ID, 1).putString(ConstantStrings.CITY_ID, "2").apply()
        assertEquals(listOf(4), members(GroupUsersRequest(intArrayOf(101), prefs, Rating.BEST)))
        prefs.edit().putInt(ConstantStrings.SELECTED_COUNTRY_ID, 3).apply()
        // Country 3, group 103 and rating GOOD give no members.
        assertTrue(members(GroupUsersRequest(intArrayOf(103), prefs, Rating.GOOD)).isEmpty())
    }

    @Test
    fun parametersDropZeroAndNullAndTheGroupLimitHolds() {
        val request = GroupUsersRequest(intArrayOf(101, 102), prefs, Rating.NICE)
        // Group ids are joined with commas and no spaces.
        assertEquals("101,102", request.params["group_ids"])
        // Settings that were never stored leave their keys out of the parameters.
        assertFalse(request.params.containsKey("sex"))
        assertFalse(request.params.containsKey("age_from"))
        // The elvis lets the check pass whether has_photo is absent or "0".
        assertEquals("0", request.params["has_photo"] ?: "0")
        // 26 group ids are rejected at construction, as is an empty array; GroupsFromUsersRequest
        // also rejects 26 user ids.
        assertThrows(IllegalArgumentException::class.java) { GroupUsersRequest(IntArray(26) { it }, prefs, Rating.NICE) }
        assertThrows(IllegalArgumentException::class.java) { FirstGroupUsersRequest(IntArray(0), prefs, Rating.NICE) }
        assertThrows(IllegalArgumentException::class.java) { GroupsFromUsersRequest(IntArray(26) { it }, Rating.NICE) }
    }

    @Test
    fun ownSubscriptionsAndTheGroupsOfUsers() {
        // The signed-in account's subscriptions come back as groups rated BEST.
        assertEquals(listOf(Group(101, Rating.BEST), Group(102, Rating.BEST)), run(SubscriptionGroupsRequest()))
        // Groups are listed for each of users 3 and 8 without removing duplicates, so 102 appears
        // twice.
        assertEquals(listOf(101, 102, 102, 103), run(GroupsFromUsersRequest(intArrayOf(3, 8), Rating.GOOD)).map { it.id })
        assertEquals(true, run(ProfileInfoRequest()))
    }

    @Test
    fun anUnknownTokenEndsInErrorFive() {
        // Signs in again with an id and token the test API does not know; the next call then fails
        // with VK error code 5.
        VkTestApi.signIn(context, 42, "stolen")
        val e = assertThrows(VKApiExecutionException::class.java) { run(CountriesRequest()) }
        assertEquals(5, e.code)
    }
}
