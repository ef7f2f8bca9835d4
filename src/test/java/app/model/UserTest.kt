/*
 * Checks how User parses VK's JSON and how it survives a Parcel round trip under Robolectric.
 * Birth dates are built relative to today, so the age checks hold on any run date.
 */
package app.model

import app.validation.Rating
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UserTest {
    /**
     * Builds a day.month.year date by moving today by daysFromToday, then back yearsAgo years.
     * Calendar months start at 0, hence the +1, and neither the day nor the month is zero-padded.
     */
    private fun bdate(daysFromToday: Int, yearsAgo: Int): String {
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, daysFromToday); add(Calendar.YEAR, -yearsAgo) }
        return "${c.get(Calendar.DAY_OF_MONTH)}.${c.get(Calendar.MONTH) + 1}.${c.get(Calendar.YEAR)}"
    }

    @Test
    fun ageCountsThisYearsBirthdayOnlyOncePassed() {
        // The birthday was 40 days ago, 30 years back; it has already passed this year, so the age
        // is 30.
        assertEquals(30, User.fromJson(JSONObject().put("bdate", bdate(-40, 30)), Rating.OTHER).age)
        // The birthday is 40 days ahead, 30 years back; it has not come yet, so the age is 29.
        assertEquals(29, User.fromJson(JSONObject().put("bdate", bdate(40, 30)), Rating.OTHER).age)
        // a date without a year can't give an age
        assertEquals(0, User.fromJson(JSONObject().put("bdate", "12.5"), Rating.OTHER).age)
    }

    @Test
    fun parsesVkFieldsWithDefaultsAndFlagsEqualToOneOnly() {
        // The JSON has no last_name or country, so both come out as empty strings.
        val user = User.fromJson(JSONObject("""{"id": 7, "first_name": "Anna", "city": {"id": 1, "title": "Moscow"},
            "last_seen": {"time": 1600000000}, "can_write_private_message": 1, "can_send_friend_request": 2,
            "is_closed": 0, "common_count": 3, "relation": 6}"""), Rating.GOOD)
        assertEquals(7, user.id)
        assertEquals("Anna", user.firstName)
        assertEquals("", user.lastName)
        assertEquals("Moscow", user.city)
        assertEquals("", user.country)
        assertEquals(1600000000L, user.lastSeen)
        // A flag is true only when its value is 1, so can_send_friend_request 2 gives false.
        assertTrue(user.canWritePrivateMessage)
        assertFalse(user.canSendFriendRequest)
        assertEquals(3, user.commonCount)
        assertEquals(6, user.relation)
        // The Rating passed to fromJson becomes status; the JSON holds none.
        assertEquals(Rating.GOOD, user.status)
    }

    @Test
    fun aUserPassedThroughAParcelComesBackWhole() {
        // Every field is set and the booleans vary, so a swapped or dropped field in the parcel
        // code would break equality.
        val user = User(7, "Anna", "K", "p.jpg", false, 25, "Moscow", "Russia", 1600000000L, true, false, true, false, true,
            3, true, 6, isVisited = true, isShowNow = false, isLiked = true, isSaved = false, isGroupsChecked = true, status = Rating.GOOD)
        val parcel = android.os.Parcel.obtain()
        user.writeToParcel(parcel, 0)
        // Rewinds before reading; otherwise createFromParcel would start after the written data.
        parcel.setDataPosition(0)
        assertEquals(user, User.createFromParcel(parcel))
    }
}
