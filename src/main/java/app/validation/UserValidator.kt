/*
 * Filters User profiles: validate runs a fixed chain of checks, and the first one that fails adds
 * one to its reason in rejectionCounts and returns false, so each rejected profile is counted
 * under exactly one reason. The relation filter, its on/off flag and lastCheckTime are fixed when
 * the validator is built. The LAST_ONLINE and ONLY_/NON_ preferences are read again on every call.
 * isInRegister runs first and calls the repository for every profile, before any cheaper check.
 */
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
            RELATIONS_NON_SET to (if (preferences.getBoolean(RELATIONS_NON_SET, false)) 0 else -1),
            RELATIONS_NON_MARRIED to (if (preferences.getBoolean(RELATIONS_NON_MARRIED, false)) 1 else -1),
            RELATIONS_HAS_FRIEND to (if (preferences.getBoolean(RELATIONS_HAS_FRIEND, false)) 2 else -1),
            RELATIONS_ENGAGED to (if (preferences.getBoolean(RELATIONS_ENGAGED, false)) 3 else -1),
            RELATIONS_MARRIED to (if (preferences.getBoolean(RELATIONS_MARRIED, false)) 4 else -1),
            RELATIONS_ALL_DIFFICULT to (if (preferences.getBoolean(RELATIONS_ALL_DIFFICULT, false)) 5 else -1),
            RELATIONS_ACTIVE_SEARCH to (if (preferences.getBoolean(RELATIONS_ACTIVE_SEARCH, false)) 6 else -1),
            RELATIONS_IN_LOVE to (if (preferences.getBoolean(RELATIONS_IN_LOVE, false)) 7 else -1),
            RELATIONS_CIVIL_MARRIAGE to (if (preferences.getBoolean(RELATIONS_CIVIL_MARRIAGE, false)) 8 else -1)
    )

    /**
     * An average month of 30.4375 days in milliseconds; weekMillis is seven dayMillis, and
     * dayMillis is 24 hours.
     */
    private val monthMillis = 2629800000L
    private val weekMillis = 604800000L
    private val dayMillis = 86400000L

    /**
     * Reference time for last activity checks, taken when the validator is created
     */
    private var lastCheckTime: Long = System.currentTimeMillis()

    /**
     * Use relation filter?
     */
    private var hasRelationSettings = (preferences.getBoolean(RELATIONS_NON_SET, false) or preferences.getBoolean(RELATIONS_NON_MARRIED, false)
            or preferences.getBoolean(RELATIONS_HAS_FRIEND, false) or preferences.getBoolean(RELATIONS_ENGAGED, false)
            or preferences.getBoolean(RELATIONS_MARRIED, false) or preferences.getBoolean(RELATIONS_ALL_DIFFICULT, false)
            or preferences.getBoolean(RELATIONS_ACTIVE_SEARCH, false) or preferences.getBoolean(RELATIONS_IN_LOVE, false)
            or preferences.getBoolean(RELATIONS_CIVIL_MARRIAGE, false))

    /**
     * Check whether a given profile is in the register.
     * @param user given profile
     * *
     * @return true if it was in the register before
     */
    suspend fun isInRegister(user: User): Boolean {
        // MARK USER SEEN
        try {
            // The result depends only on the exception: a normal return means the profile was not
            // there, while SQLiteConstraintException means it was; other exceptions propagate out
            // of validate.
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
        // The order of the checks decides which reason a profile is counted under: a deactivated
        // profile that is already in the register counts only as REASON_ALREADY_EXISTS.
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
        // lastSeen is in seconds and lastCheckTime is in milliseconds, so the delta is in
        // milliseconds. A profile seen after the validator was created gives a negative delta and
        // always passes this check.
        val lastVisitDelta = lastCheckTime - TimeUnit.SECONDS.toMillis(user.lastSeen)
        // With no stored value, LAST_ONLINE defaults to 0, which selects the month threshold.
        val selectedTime = preferences.getInt(LAST_ONLINE, 0)
        // Any LAST_ONLINE value other than 0, 1 or 2 leaves the threshold at 0. Then any profile
        // last seen before the validator was created is rejected.
        var threshold = 0L
        when (selectedTime) {
            0 -> threshold = monthMillis
            1 -> threshold = weekMillis
            2 -> threshold = dayMillis
        }

        // Example: with LAST_ONLINE 1, a profile last seen eight days before creation gives
        // 691200000 > 604800000 and is rejected; a profile seen exactly one week before passes.
        if (lastVisitDelta > threshold) {
            recordRejection(REASON_SETTINGS_LAST_ACTIVITY_TO_LONG_AGO)
            return false
        }

        // Each enabled key maps to its relation code 0 to 8 and each disabled one to -1, so a
        // profile passes when its relation equals any enabled code. With only RELATIONS_ENGAGED
        // and RELATIONS_MARRIED on, relations 3 and 4 pass and 1 is rejected; a disabled entry's
        // -1 matches only a relation of -1. With no key on, the filter is skipped.
        if (hasRelationSettings && !listOf(RELATIONS_NON_SET,
                RELATIONS_NON_MARRIED,
                RELATIONS_HAS_FRIEND,
                RELATIONS_ENGAGED,
                RELATIONS_MARRIED,
                RELATIONS_ALL_DIFFICULT,
                RELATIONS_ACTIVE_SEARCH,
                RELATIONS_IN_LOVE,
                RELATIONS_CIVIL_MARRIAGE).map { relationSettings[it] }.any { it?.compareTo(user.relation) == 0 }) {
            recordRejection(REASON_SETTINGS_RELATION_MISMATCH)
            return false
        }

        // These five flags default to false, so each check stays off until its preference is set
        // to true.
        if (preferences.getBoolean(ONLY_MESSAGE, false) && !user.canWritePrivateMessage) {
            recordRejection(REASON_SETTINGS_CANT_SEND_MESSAGE)
            return false
        }

        if (preferences.getBoolean(ONLY_FRIEND, false) && !user.canSendFriendRequest) {
            recordRejection(REASON_SETTINGS_CANT_SEND_FRIEND_REQUEST)
            return false
        }

        if (preferences.getBoolean(ONLY_OPEN_PROFILE, false) && user.isClosed) {
            recordRejection(REASON_SETTINGS_PROFILE_CLOSED)
            return false
        }

        if (preferences.getBoolean(NON_FRIEND, false) && user.isFriend) {
            recordRejection(REASON_SETTINGS_IS_FRIEND)
            return false
        }

        // Any commonCount of 1 or more rejects the profile; 0 or less passes.
        if (preferences.getBoolean(NON_COMMON_FRIENDS, false) && user.commonCount > 0) {
            recordRejection(REASON_SETTINGS_HAS_COMMON_FRIENDS)
            return false
        }

        // A profile that passes leaves rejectionCounts unchanged.
        return true
    }

    /**
     * Add one count of a given category of reason; an unknown category starts at 0
     */
    fun recordRejection(reason: String) {
        // Every reason that validate passes in is a key in rejectionCounts from the start, so
        // those calls raise a count from n to n+1, for example from 0 to 1.
        rejectionCounts[reason] = rejectionCounts[reason]?.plus(1) ?: 0
    }

}
