/*
 * Drives a step-by-step search that alternates between collecting groups and collecting users
 * through VkStorage, logging each step. RequestHelper keeps the current groups, users and chosen
 * Rating in fields, so a lookup step such as getUsers or getGroups must run before
 * requestingGroups or requestingUsers, which read them. requestGroups and requestUsers chain these
 * steps with short-circuiting ||, so each later step runs only when the earlier one returned
 * false. Every step method returns true when it found nothing, except checkSelfGroups, which
 * returns true when groups remain to search. A SharedPreferences flag decides whether users are
 * fetched one group at a time on the first pass.
 */
package app.validation

import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import app.model.Group
import app.model.User
import app.repository.VkStorage
import app.strings.ConstantStrings

/**
 * progressListener is the only public constructor property; its count is set to 1 before and 2
 * after the loads in requestingGroups and requestingUsers.
 */
class RequestHelper(
    private var userValidator: UserValidator,
    private var repository: VkStorage,
    private var settings: SharedPreferences,
    var progressListener: CountHolder
) {
    /**
     * Working lists shared between steps: filled by the lookup and requesting methods, consumed by
     * the validateAndInsert methods, and cleared at the start of getGroups and getUsers.
     */
    private var groups: List<Group> = listOf()
    private var users: List<User> = listOf()
    /**
     * Set only when getGroups or getUsers finds a non-empty list. Reading it earlier throws
     * UninitializedPropertyAccessException, and a later lookup that misses leaves the previous
     * value in place.
     */
    private lateinit var selectedStatus: Rating

    suspend fun checkGroupsForUsers(): Boolean {
        // True when no group is left to search; the log prints the negation.
        val groupNotChecked = repository.loadGroupsToSearch().isEmpty()

        LogHelper.log(ConstantStrings.decryptedString10 + !groupNotChecked)

        return groupNotChecked
    }

    /**
     * The user's own groups are stored as groups to search first. The result reflects whether any
     * group is left to search afterwards, not how many were inserted.
     */
    suspend fun checkSelfGroups(): Boolean {
        val caughtGroups = repository.requestOwnGroups()
        // When the request returns nothing, no insert or reload happens and the result is false.
        if (caughtGroups.isNotEmpty()) {
            caughtGroups.forEach {
                insertGroupSafe(it)
            }
            // Reloaded from storage so groups holds every stored group to search, including rows
            // from earlier runs, not just the list just requested.
            groups = repository.loadGroupsToSearch()

            var groupsEmpty = groups.isEmpty()

            LogHelper.log(ConstantStrings.decryptedString11 + !groupsEmpty)

            return !groupsEmpty
        }

        LogHelper.log(ConstantStrings.decryptedString11 + "false" + ConstantStrings.decryptedString12)

        return false
    }

    suspend fun checkUsersForGroups(): Boolean {
        // True when no user has groups still to fetch.
        val usersNotChecked = repository.loadUsersWithUncheckedGroups().isEmpty()

        LogHelper.log(ConstantStrings.decryptedString13 + !usersNotChecked)

        return usersNotChecked
    }

    suspend fun getGroups(): Boolean {
        groups = listOf()
        users = listOf()

        LogHelper.log(ConstantStrings.decryptedString14)

        var groupsEmpty = true

        // Tries each Rating in declaration order and stops at the first status that has groups, so
        // an earlier status wins over a later one. If every status misses, groups is left empty
        // and selectedStatus is unchanged.
        for (i in Rating.values().indices) {

            groups = repository.loadNextGroupsToSearch(Rating.values()[i])

            if (groups.isNotEmpty()) {
                selectedStatus = Rating.values()[i]
                groupsEmpty = false

                LogHelper.log(ConstantStrings.decryptedString7 + Rating.values()[i].name + ConstantStrings.decryptedString15)
                break
            }
            LogHelper.log(ConstantStrings.decryptedString7 + Rating.values()[i].name + ConstantStrings.decryptedString16)
        }

        if (!groupsEmpty) {
            LogHelper.log(ConstantStrings.decryptedString17 + !groupsEmpty + ConstantStrings.decryptedString18 + selectedStatus.name)
        } else {
            LogHelper.log(ConstantStrings.decryptedString17 + !groupsEmpty)
        }
        return groupsEmpty
    }

    suspend fun getUsers(): Boolean {
        groups = listOf()
        users = listOf()

        LogHelper.log(ConstantStrings.decryptedString19)

        var noUsers = true

        // Used only to test whether any liked user exists; the list is replaced below by the
        // per-status lookups.
        users = repository.loadLikedUsers()

        // If no user is liked, the liked lookups by status would find nothing, so the first loop
        // is skipped. The loop over all users below still runs because noUsers stays true.
        if (users.isEmpty()) {
            LogHelper.log(ConstantStrings.decryptedString21 + ConstantStrings.decryptedString16)
        } else {
            LogHelper.log(ConstantStrings.decryptedString20)

            for (i in Rating.values().indices) {

                // Same first-hit rule as in getGroups: for each status in order, the first
                // non-empty result sets users and selectedStatus.
                users = repository.loadLikedUsersWithUncheckedGroups(Rating.values()[i])

                if (users.isNotEmpty()) {
                    selectedStatus = Rating.values()[i]
                    noUsers = false

                    LogHelper.log(ConstantStrings.decryptedString21 + Rating.values()[i].name + ConstantStrings.decryptedString15)
                    break
                }
                LogHelper.log(ConstantStrings.decryptedString21 + Rating.values()[i].name + ConstantStrings.decryptedString16)
            }
        }

        // Fallback when no status has liked users: the same status order is retried with all
        // users whose groups are still to fetch.
        if (noUsers) {
            LogHelper.log(ConstantStrings.decryptedString22)
            for (i in Rating.values().indices) {

                users = repository.loadUsersWithUncheckedGroups(Rating.values()[i])

                if (users.isNotEmpty()) {
                    selectedStatus = Rating.values()[i]
                    noUsers = false

                    LogHelper.log(ConstantStrings.decryptedString23 + Rating.values()[i].name + ConstantStrings.decryptedString15)
                    break
                }
                LogHelper.log(ConstantStrings.decryptedString23 + Rating.values()[i].name + ConstantStrings.decryptedString16)
            }
        }

        LogHelper.log(ConstantStrings.decryptedString24 + !noUsers)

        return noUsers
    }

    suspend fun requestGroups(): Boolean {
        val failed: Boolean

        LogHelper.log(ConstantStrings.decryptedString25)

        // checkSelfGroups runs on every call and inserts the own groups each time; when it reports
        // groups left, the result is true and no other step runs.
        if (checkSelfGroups()) {
            failed = true
        } else if (checkUsersForGroups() || getUsers() || requestingGroups()) {
            failed = false
        } else {
            if (validateAndInsertGroups()) {
                failed = false
            } else {
                LogHelper.log(ConstantStrings.decryptedString27)
                failed = true
            }
        }

        LogHelper.log(ConstantStrings.decryptedString26)

        return failed
    }

    suspend fun requestUsers(): Boolean {
        val failed: Boolean

        LogHelper.log(ConstantStrings.decryptedString39)

        // Same pattern for users: requestingUsers runs only after getGroups has set groups and
        // selectedStatus, and validateAndInsertUsers runs only when requestingUsers found users.
        if (checkGroupsForUsers() || getGroups() || requestingUsers()) {
            failed = false
        } else {
            if (validateAndInsertUsers()) {
                failed = false
            } else {
                LogHelper.log(ConstantStrings.decryptedString40)
                failed = true
            }
        }

        LogHelper.log(ConstantStrings.decryptedString41)

        return failed
    }

    suspend fun requestingGroups(): Boolean {
        var couldNot: Boolean

        LogHelper.log(ConstantStrings.decryptedString28)

        progressListener.count.value = 1

        // Groups are loaded one status below the users' status. For users with ids [3, 7] chosen
        // under GOOD, the call is loadGroupsOfUsers([3, 7], NICE); under OTHER no status is
        // passed.
        when (selectedStatus) {
            Rating.BEST -> {
                LogHelper.log(ConstantStrings.decryptedString29 + Rating.BEST + ConstantStrings.decryptedString30)
                val ids = collectUserIds(users)
                groups = repository.loadGroupsOfUsers(ids, Rating.GOOD)
            }
            Rating.GOOD -> {
                LogHelper.log(ConstantStrings.decryptedString29 + Rating.GOOD + ConstantStrings.decryptedString30)
                val ids = collectUserIds(users)
                groups = repository.loadGroupsOfUsers(ids, Rating.NICE)
            }
            Rating.NICE -> {
                LogHelper.log(ConstantStrings.decryptedString29 + Rating.NICE + ConstantStrings.decryptedString30)
                val ids = collectUserIds(users)
                groups = repository.loadGroupsOfUsers(ids, Rating.OTHER)
            }
            else -> {
                LogHelper.log(ConstantStrings.decryptedString29 + Rating.OTHER + ConstantStrings.decryptedString30)
                val ids = collectUserIds(users)
                groups = repository.loadGroupsOfUsers(ids)
            }
        }

        progressListener.count.value = 2

        couldNot = groups.isEmpty()

        LogHelper.log(ConstantStrings.decryptedString31 + !couldNot)

        return couldNot
    }

    suspend fun requestingUsers(): Boolean{
        var couldNot: Boolean

        LogHelper.log(ConstantStrings.decryptedString32)

        progressListener.count.value = 1

        // Ids are taken from the groups chosen by getGroups before users is cleared below.
        val groupIds = groups.map { it.id }.toIntArray()

        users = listOf()
        // The flag defaults to true when the key is absent, so the first run on a fresh install
        // takes the per-group branch.
        if (!settings.getBoolean(ConstantStrings.FIRST_SEARCH_ENABLED, true)) {
            // Если уже проверяли целиком, то иначе загружаем удобных
            LogHelper.log(ConstantStrings.decryptedString36)
            users = repository.requestGroupUsers(groupIds, settings, selectedStatus)

        } else {

            // Если не проверяли целиком, то проверяем целиком
            LogHelper.log(ConstantStrings.decryptedString33)

            // Queries one group id at a time and stops at the first one that yields users. For
            // groupIds [5, 9, 12] with users first found for 9, only two queries run.
            for (i in groupIds.indices) {
                if (users.isNotEmpty())
                    break

                LogHelper.log(ConstantStrings.decryptedString34 + (i + 1))

                users = repository.requestFirstGroupUsers(listOf(groupIds[i]).toIntArray(), settings, selectedStatus)

                LogHelper.log(ConstantStrings.decryptedString35 + !users.isEmpty())
            }
        }

        progressListener.count.value = 2

        couldNot = users.isEmpty()

        // Groups in which nobody matches the settings are searched: marked visited, or the search
        // would ask them again for good.
        if (couldNot) {
            groups.forEach { it.isVisited = true }
            repository.updateGroups(groups)
        }

        LogHelper.log(ConstantStrings.decryptedString37 + !couldNot + ConstantStrings.decryptedString38 + users.size)

        return couldNot
    }

    suspend fun validateAndInsertGroups(): Boolean {
        val couldNot: Boolean
        LogHelper.log(ConstantStrings.decryptedString42 + groups.size)

        // Duplicates are dropped by insertGroupSafe, so the result is judged from the reloaded
        // groups to search rather than from this list.
        groups.forEach { insertGroupSafe(it) }

        // This extra reload serves the log only; the result is taken from the reload below.
        LogHelper.log(ConstantStrings.decryptedString43 + repository.loadGroupsToSearch().size)

        // Every user of this round gets isGroupsChecked set, whatever the insertion outcome, and
        // is saved through updateUsers.
        users.forEach {
            it.isGroupsChecked = true
        }

        repository.updateUsers(users)

        LogHelper.log(ConstantStrings.decryptedString44)

        groups = repository.loadGroupsToSearch()

        couldNot = groups.isEmpty()

        LogHelper.log(ConstantStrings.decryptedString45 + !couldNot)

        return couldNot
    }

    suspend fun validateAndInsertUsers():Boolean {
        var couldNot:Boolean

        LogHelper.log(ConstantStrings.decryptedString46 + users.size)

        Stopwatch.markStart()

        // Keeps users for which validate returns true; the Stopwatch calls around the filter time
        // only this validation pass.
        val checkedUsers = users.filter { user -> userValidator.validate(user) }

        Stopwatch.updateTotalElapsed()

        LogHelper.log(ConstantStrings.decryptedString47 + checkedUsers.size + ConstantStrings.decryptedString48 + Stopwatch.lastElapsedText)

        // Each entry of rejectionCounts becomes its own line in the logged totals, which reflect
        // the counts before the reset below.
        var totals = "\n"
        userValidator.rejectionCounts.forEach { entry ->
            totals += "$entry\n"
        }

        LogHelper.log(ConstantStrings.decryptedString49 + totals)

        // Replaces the counts with a fresh map holding zero for each of eleven reasons, so the
        // next call logs only its own totals.
        userValidator.rejectionCounts = mutableMapOf(
            ConstantStrings.REASON_ALREADY_EXISTS to 0,
            ConstantStrings.REASON_DELETED_PROFILE to 0,
            ConstantStrings.REASON_BLOCKED_BY_ME to 0,
            ConstantStrings.REASON_ME_BLOCKED_BY_HIM to 0,
            ConstantStrings.REASON_SETTINGS_LAST_ACTIVITY_TO_LONG_AGO to 0,
            ConstantStrings.REASON_SETTINGS_CANT_SEND_MESSAGE to 0,
            ConstantStrings.REASON_SETTINGS_CANT_SEND_FRIEND_REQUEST to 0,
            ConstantStrings.REASON_SETTINGS_PROFILE_CLOSED to 0,
            ConstantStrings.REASON_SETTINGS_IS_FRIEND to 0,
            ConstantStrings.REASON_SETTINGS_HAS_COMMON_FRIENDS to 0,
            ConstantStrings.REASON_SETTINGS_RELATION_MISMATCH to 0
        )

        couldNot = checkedUsers.isEmpty()

        // Inserts are skipped when nothing passed; a constraint failure on one user does not stop
        // the rest.
        if (!couldNot) checkedUsers.forEach { insertUserSafe(it) }

        // First full pass: only the flag is cleared and groups are not marked visited. Later runs,
        // which used requestGroupUsers, mark every group visited even when no user passed
        // validation.
        if (settings.getBoolean(ConstantStrings.FIRST_SEARCH_ENABLED, true)) {
            // Если не проверяли целиком

            LogHelper.log(ConstantStrings.decryptedString51)

            LogHelper.log(ConstantStrings.decryptedString52)
            // apply updates the in-memory value at once and writes to disk in the background, so
            // the next requestingUsers call in this process already takes the requestGroupUsers
            // branch.
            settings.edit().putBoolean(ConstantStrings.FIRST_SEARCH_ENABLED, false).apply()

        } else {
            groups.forEach {
                it.isVisited = true
            }
            repository.updateGroups(groups)

            // Если проверяли целиком, то отмечаем группы как посещённые
            LogHelper.log(ConstantStrings.decryptedString50)

        }

        LogHelper.log(ConstantStrings.decryptedString53 + !couldNot)

        return couldNot
    }

    /**
     * Swallows only SQLiteConstraintException, so a user whose insert breaks a table constraint is
     * skipped with no log; any other exception from insertUser reaches the caller.
     */
    suspend fun insertUserSafe(user: User) = try {
        repository.insertUser(user)
    } catch (e: SQLiteConstraintException) {
        Unit
    }

    /**
     * Same rule for groups: checkSelfGroups and validateAndInsertGroups rely on it to insert whole
     * lists without one conflicting row aborting the loop.
     */
    suspend fun insertGroupSafe(group: Group) = try {
        repository.insertGroup(group)
    } catch (e: SQLiteConstraintException) {
        Unit
    }

    /**
     * Maps users to their ids in list order, for example users with ids 4 and 9 give [4, 9]; an
     * empty list gives an empty array.
     */
    fun collectUserIds(users: List<User>): IntArray {
        return users.map { it.id }.toIntArray()
    }
}
