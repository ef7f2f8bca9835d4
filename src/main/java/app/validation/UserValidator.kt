package app.validation

import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import app.model.User
import app.model.UserRegister
import app.repository.VkStorage
import app.strings.ConstantStrings.*
import java.util.concurrent.TimeUnit

/**
 * Validator for profiles
 */
class UserValidator(
        /**
         * Shared preferences
         */
        private var preferences: SharedPreferences,
        /**
         * Repository
         */
        private var repository: VkStorage
) {

    /**
     * Counters for different types rejection
     */
    var rejectionCounts = mutableMapOf(
            REASON_ALREADY_EXISTS to 0,
            REASON_DELETED_PROFILE to 0,
            REASON_BLOCKED_BY_ME to 0,
            REASON_ME_BLOCKED_BY_HIM to 0,
            REASON_SETTINGS_LAST_ACTIVITY_TO_LONG_AGO to 0,
            REASON_SETTINGS_CANT_SEND_MESSAGE to 0,
            REASON_SETTINGS_CANT_SEND_FRIEND_REQUEST to 0,
            REASON_SETTINGS_PROFILE_CLOSED to 0,
            REASON_SETTINGS_IS_FRIEND to 0,
            REASON_SETTINGS_HAS_COMMON_FRIENDS to 0,
            REASON_SETTINGS_RELATION_MISMATCH to 0
    )

    /**
     * Relation settings
     */
    private var relationSettings = mutableMapOf(
            KEY_REL_NOT_MARRIED to (if (preferences.getBoolean(KEY_REL_NOT_MARRIED, false)) 0 else -1),
            KEY_REL_MEET to (if (preferences.getBoolean(KEY_REL_MEET, false)) 1 else -1),
            KEY_REL_ENGAGED to (if (preferences.getBoolean(KEY_REL_ENGAGED, false)) 2 else -1),
            KEY_REL_MARRIED to (if (preferences.getBoolean(KEY_REL_MARRIED, false)) 3 else -1),
            KEY_REL_COMPLICATED to (if (preferences.getBoolean(KEY_REL_COMPLICATED, false)) 4 else -1),
            KEY_REL_SEARCHING to (if (preferences.getBoolean(KEY_REL_SEARCHING, false)) 5 else -1),
            KEY_REL_CIVIL_MARRIAGE to (if (preferences.getBoolean(KEY_REL_CIVIL_MARRIAGE, false)) 6 else -1),
            KEY_REL_INACTIVE to (if (preferences.getBoolean(KEY_REL_INACTIVE, false)) 7 else -1),
            KEY_REL_IN_LOVE to (if (preferences.getBoolean(KEY_REL_IN_LOVE, false)) 8 else -1)
    )

    /**
     * An average month of 30.4375 days, in milliseconds.
     */
    private val monthMillis = 2629800000L
    private val weekMillis = 604800000L
    /**
     * 24 h × 3600 s × 1000 ms.
     */
    private val dayMillis = 86400000L

    /**
     * Reference time for last activity checks, taken when the validator is created
     */
    private var lastCheckTime: Long = System.currentTimeMillis()

    /**
     * Use relation filter?
     */
    private var hasRelationSettings = (preferences.getBoolean(KEY_REL_NOT_MARRIED, false) or preferences.getBoolean(KEY_REL_MEET, false)
            or preferences.getBoolean(KEY_REL_ENGAGED, false) or preferences.getBoolean(KEY_REL_MARRIED, false)
            or preferences.getBoolean(KEY_REL_COMPLICATED, false) or preferences.getBoolean(KEY_REL_SEARCHING, false)
            or preferences.getBoolean(KEY_REL_CIVIL_MARRIAGE, false) or preferences.getBoolean(KEY_REL_INACTIVE, false)
            or preferences.getBoolean(KEY_REL_IN_LOVE, false))

    /**
     * Check whether a given profile is in the register.
     * @param user given profile
     * *
     * @return true if it was in the register before
     */
    suspend fun isInRegister(user: User): Boolean {
        // MARK USER SEEN
        try {
            // The result comes from the exception. A completed delete means false, and a
            // constraint violation means true.
            repository.removeFromRegister(UserRegister(user.id))
            return false
        } catch (e: SQLiteConstraintException) {
            return true
        }
    }

    /**
     * Validate given profile
     * @param user profile to validate
     */
    suspend fun validate(user: User): Boolean {
        // Checks run in this order and stop at the first failure, so each rejected profile adds to
        // exactly one counter.
        if (isInRegister(user)) {
            recordRejection(REASON_ALREADY_EXISTS)
            return false
        }
        // next filters will remove deactivated
        if (user.deactivated) {
            recordRejection(REASON_DELETED_PROFILE)
            return false
        }

        if (user.blacklistedByMe) {
            recordRejection(REASON_BLOCKED_BY_ME)
            return false
        }

        if (user.blacklistedByOpponent) {
            recordRejection(REASON_ME_BLOCKED_BY_HIM)
            return false
        }
        // lastSeen is in seconds and is converted to ms. For example, a profile seen 2 days before
        // creation gives 172,800,000 ms, which only the day setting rejects.
        val lastVisitDelta = lastCheckTime - TimeUnit.SECONDS.toMillis(user.lastSeen)
        val selectedTime = preferences.getInt(KEY_LAST_SEEN, 0)
        // Any KEY_LAST_SEEN value other than 0, 1 or 2 leaves the threshold at 0. Then any profile
        // last seen before the validator was created is rejected.
        var treshold = 0L
        when (selectedTime) {
            0 -> treshold = monthMillis
            1 -> treshold = weekMillis
            2 -> treshold = dayMillis
        }

        if (lastVisitDelta > treshold) {
            recordRejection(REASON_SETTINGS_LAST_ACTIVITY_TO_LONG_AGO)
            return false
        }

        // When any relation key is enabled, a profile passes only if user.relation equals the code
        // of an enabled key. Disabled keys hold -1.
        if (hasRelationSettings && !listOf(KEY_REL_NOT_MARRIED,
                KEY_REL_MEET,
                KEY_REL_ENGAGED,
                KEY_REL_MARRIED,
                KEY_REL_COMPLICATED,
                KEY_REL_SEARCHING,
                KEY_REL_CIVIL_MARRIAGE,
                KEY_REL_INACTIVE,
                KEY_REL_IN_LOVE).map { relationSettings[it] }.any { it?.compareTo(user.relation) == 0 }) {
            recordRejection(REASON_SETTINGS_RELATION_MISMATCH)
            return false
        }

        // Each remaining filter applies only when its preference is set, and a missing preference
        // counts as off.
        if (preferences.getBoolean(KEY_FILTER_PM, false) && !user.canWritePrivateMessage) {
            recordRejection(REASON_SETTINGS_CANT_SEND_MESSAGE)
            return false
        }

        if (preferences.getBoolean(KEY_FILTER_FR, false) && !user.canSendFriendRequest) {
            recordRejection(REASON_SETTINGS_CANT_SEND_FRIEND_REQUEST)
            return false
        }

        if (preferences.getBoolean(KEY_FILTER_CLOSED, false) && user.isClosed) {
            recordRejection(REASON_SETTINGS_PROFILE_CLOSED)
            return false
        }

        if (preferences.getBoolean(KEY_FILTER_OPENED, false) && user.isFriend) {
            recordRejection(REASON_SETTINGS_IS_FRIEND)
            return false
        }

        if (preferences.getBoolean(KEY_FILTER_MUTUAL, false) && user.commonCount > 0) {
            recordRejection(REASON_SETTINGS_HAS_COMMON_FRIENDS)
            return false
        }

        return true
    }

    /**
     * Add one count of a given category of reason; an unknown category starts at 0
     */
    fun recordRejection(reason: String) {
        rejectionCounts[reason] = rejectionCounts[reason]?.plus(1) ?: 0
    }

}
