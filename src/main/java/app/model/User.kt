/*
 * Holds a user profile with display data, relationship flags, local UI state and a Rating status,
 * and moves it across Android Parcels. fromJson builds a user from a JSON object, derives age from
 * a birth-date string, and flattens nested city, country and last-seen objects, with missing keys
 * falling back to defaults. writeToParcel and createFromParcel share one field order that matches
 * the constructor, so adding or moving a field needs the same change in both. fromJson never sets
 * the five mutable flags, so they keep their false defaults there.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.strings.ConstantStrings.*
import app.validation.Rating
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject

/**
 * Fields declared val come from JSON; the var flags isVisited, isShowNow, isLiked, isSaved and
 * isGroupsChecked are local state that callers may flip after creation and that still travel
 * through the parcel.
 */
data class User(
    @JvmField
    val id: Int = 0,
    @JvmField
    val firstName: String = PARSE_VALUE_EMPTY,
    @JvmField
    val lastName: String = PARSE_VALUE_EMPTY,
    @JvmField
    val photo: String = PARSE_VALUE_EMPTY,
    @JvmField
    val deactivated: Boolean = false,
    @JvmField
    val age: Int = 0,
    @JvmField
    val city: String = PARSE_VALUE_EMPTY,
    @JvmField
    val country: String = PARSE_VALUE_EMPTY,
    @JvmField
    val lastSeen: Long = 0,
    @JvmField
    val canWritePrivateMessage: Boolean = false,
    @JvmField
    val canSendFriendRequest: Boolean = false,
    @JvmField
    val isClosed: Boolean = false,
    @JvmField
    val blacklistedByOpponent: Boolean = false,
    @JvmField
    val blacklistedByMe: Boolean = false,
    @JvmField
    val commonCount: Int = 0,
    @JvmField
    val isFriend: Boolean = false,
    @JvmField
    val relation: Int = 0,
    @JvmField
    var isVisited: Boolean = false,
    @JvmField
    var isShowNow: Boolean = false,
    @JvmField
    var isLiked: Boolean = false,
    @JvmField
    var isSaved: Boolean = false,
    @JvmField
    var isGroupsChecked: Boolean = false,
    @JvmField
    val status: Rating = Rating.OTHER
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<User> {

        override fun createFromParcel(parcel: Parcel): User {
            with(parcel) {
                // Read in the order writeToParcel writes, which is the constructor's order.
                return User(readInt(), readString()!!, readString()!!, readString()!!, readByte() != 0.toByte(),
                        readInt(), readString()!!, readString()!!, readLong(), readByte() != 0.toByte(),
                        readByte() != 0.toByte(), readByte() != 0.toByte(), readByte() != 0.toByte(),
                        readByte() != 0.toByte(), readInt(), readByte() != 0.toByte(), readInt(),
                        readByte() != 0.toByte(), readByte() != 0.toByte(), readByte() != 0.toByte(),
                        readByte() != 0.toByte(), readByte() != 0.toByte(), Rating.valueOf(readString()!!))
            }
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }

        /**
         * The status comes from the caller, not from the JSON. Every value uses an opt getter with
         * a default, so absent keys never throw; only the date parse below can fail, and that
         * failure is caught.
         */
        fun fromJson(json: JSONObject, status: Rating): User {
            val id = json.optInt(PARSE_ID, 0)
            val firstName = json.optString(PARSE_FIRST_NAME, PARSE_VALUE_EMPTY)
            val lastName = json.optString(PARSE_LAST_NAME, PARSE_VALUE_EMPTY)
            val photo = json.optString(PARSE_PHOTO, PARSE_VALUE_EMPTY)
            val deactivated = json.optBoolean(PARSE_DEACTIVATED, false)
            val bDate = json.optString(PARSE_BDATE, PARSE_VALUE_EMPTY)

            // Age is whole years between the parsed birth date and now. Example: current year
            // minus birth year gives 30; if the birth month is later than the current month, or
            // the same month with a later day, the birthday has not come yet and age becomes 29.
            var age: Int
            try {
                val dateFormat = SimpleDateFormat(BDATE_FORMAT)
                val calendar = Calendar.getInstance()
                calendar.time = dateFormat.parse(bDate)

                val calendarNow = Calendar.getInstance()
                age = calendarNow.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)

                // one year less while this year's birthday is still ahead
                val currentMonth = calendarNow.get(Calendar.MONTH)
                val birthMonth = calendar.get(Calendar.MONTH)
                // Calendar.MONTH is zero-based on both sides, so the comparison stays consistent.
                if (birthMonth > currentMonth || birthMonth == currentMonth && calendarNow.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH))
                    age--
            } catch (e: Exception) {
                // Any failure, such as a date string that does not match BDATE_FORMAT, leaves age
                // at 0 rather than failing the whole parse.
                age = 0
            }

            // City and country are nested objects whose title alone is kept; a missing object
            // yields the PARSE_VALUE_EMPTY default.
            val city = json.optJSONObject(PARSE_CITY)?.optString(PARSE_TITLE, PARSE_VALUE_EMPTY)
                ?: PARSE_VALUE_EMPTY
            val country = json.optJSONObject(PARSE_COUNTRY)?.optString(PARSE_TITLE, PARSE_VALUE_EMPTY)
                ?: PARSE_VALUE_EMPTY

            // lastSeen is the time field of a nested object, and 0 when that object is absent.
            val lastSeen = json.optJSONObject(PARSE_LAST_SEEN)?.optLong(PARSE_TIME, 0) ?: 0
            // These flags arrive as ints and are mapped through toBoolean below.
            val canWritePrivateMessage = json.optInt(PARSE_CAN_WRITE_PRIVATE_MESSAGE, 0).toBoolean()
            val canSendFriendRequest = json.optInt(PARSE_CAN_SEND_FRIEND_REQUEST, 0).toBoolean()
            val isClosed = json.optInt(PARSE_IS_CLOSED, 0).toBoolean()
            val blacklistedByOpponent = json.optInt(PARSE_BLACKLISTED_BY_OPPONENT, 0).toBoolean()
            val blacklistedByMe = json.optInt(PARSE_BLACKLISTED_BY_ME, 0).toBoolean()
            val commonCount = json.optInt(PARSE_COMMON_COUNT, 0)
            val isFriend = json.optInt(PARSE_IS_FRIEND, 0).toBoolean()
            val relation = json.optInt(PARSE_RELATION, 0)

            // status is passed by name because the five local flags before it are skipped and keep
            // false.
            return User(
                id,
                firstName,
                lastName,
                photo,
                deactivated,
                age,
                city,
                country,
                lastSeen,
                canWritePrivateMessage,
                canSendFriendRequest,
                isClosed,
                blacklistedByOpponent,
                blacklistedByMe,
                commonCount,
                isFriend,
                relation,
                status = status
            )
        }

        /**
         * Only exactly 1 maps to true; 0, 2 and -1 all give false.
         */
        private fun Int.toBoolean() = this == 1
    }

    override fun describeContents() = 0

    /**
     * The order here must match createFromParcel field for field; booleans go as single bytes, and
     * status goes as its enum name, which createFromParcel resolves with Rating.valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(firstName)
            writeString(lastName)
            writeString(photo)
            writeByte(if (deactivated) 1 else 0)
            writeInt(age)
            writeString(city)
            writeString(country)
            writeLong(lastSeen)
            // Five consecutive flag bytes in constructor order, read back by the five matching
            // readByte calls.
            for (flag in listOf(canWritePrivateMessage, canSendFriendRequest, isClosed, blacklistedByOpponent, blacklistedByMe))
                writeByte(if (flag) 1 else 0)
            writeInt(commonCount)
            writeByte(if (isFriend) 1 else 0)
            writeInt(relation)
            // The local UI flags are written too, so their current values survive the parcel round
            // trip.
            for (flag in listOf(isVisited, isShowNow, isLiked, isSaved, isGroupsChecked))
                writeByte(if (flag) 1 else 0)
            writeString(status.name)
        }
    }

    override fun toString(): String {
        return "User(" +
                "id=$id, " +
                "firstName=$firstName, " +
                "lastName=$lastName, " +
                "photo=$photo, " +
                "deactivated=$deactivated, " +
                "age=$age, " +
                "city=$city, " +
                "country=$country, " +
                "lastSeen=$lastSeen, " +
                "canWritePrivateMessage=$canWritePrivateMessage, " +
                "canSendFriendRequest=$canSendFriendRequest, " +
                "isClosed=$isClosed, " +
                "blacklisted_by_opponent=$blacklistedByOpponent, " +
                "blacklisted_by_me=$blacklistedByMe, " +
                "commonCount=$commonCount, " +
                "isFriend=$isFriend, " +
                "relation=$relation, " +
                "isVisited=$isVisited, " +
                "isShowNow=$isShowNow, " +
                "isLiked=$isLiked, " +
                "isSaved=$isSaved, " +
                "isGroupsChecked=$isGroupsChecked, " +
                "status=$status" +
                ")"
    }
}
