/*
 * Drives UserValidator.validate over users built to fail or pass one rule at a time, using the
 * app's shared preferences and a repository backed by an in-memory database. The user helper gives
 * each user the next id and a last-seen time counted back from now; by default that is someone
 * seen a minute ago with relation 0. validate builds a new UserValidator for each call, so each
 * call sees the preferences as the test has just set them. The last test checks only the text
 * Stopwatch builds from an elapsed time.
 */
package app.validation

import android.content.Context
import androidx.room.Room
import app.api.request.UserGroupsLoader
import app.model.User
import app.model.UserRegister
import app.repository.RepositoryImpl
import app.strings.ConstantStrings
import app.strings.ConstantStrings.RELATIONS_ACTIVE_SEARCH
import app.strings.ConstantStrings.RELATIONS_ALL_DIFFICULT
import app.strings.ConstantStrings.RELATIONS_CIVIL_MARRIAGE
import app.strings.ConstantStrings.RELATIONS_ENGAGED
import app.strings.ConstantStrings.RELATIONS_HAS_FRIEND
import app.strings.ConstantStrings.RELATIONS_IN_LOVE
import app.strings.ConstantStrings.RELATIONS_MARRIED
import app.strings.ConstantStrings.RELATIONS_NON_MARRIED
import app.strings.ConstantStrings.RELATIONS_NON_SET
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralbedex.vkdating.repository.database.DatingDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserValidatorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences(ConstantStrings.PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val repository = RepositoryImpl(UserGroupsLoader(),
        Room.inMemoryDatabaseBuilder(context, DatingDatabase::class.java).build(), FirebaseRemoteConfig.getInstance())
    /**
     * Seconds since the epoch. Every lastSeen in these tests is this value minus an offset in
     * seconds.
     */
    private val now = System.currentTimeMillis() / 1000
    /**
     * Each user() call takes the next id, so no two users built in one test share an id.
     */
    private var nextId = 1

    /**
     * build runs on the user after the defaults are set, so callers change any other field with
     * copy. For example, user(lastSeenSecondsAgo = 60) gives lastSeen = now - 60.
     */
    private fun user(lastSeenSecondsAgo: Long = 60, relation: Int = 0, build: (User) -> User = { it }) =
        build(User(nextId++, lastSeen = now - lastSeenSecondsAgo, relation = relation))

    private fun validate(user: User) = runBlocking { UserValidator(prefs, repository).validate(user) }

    @Test
    fun eachRejectionInTurnAndAUserWhoPasses() {
        // someone a search finds again is taken out of the register and passes
        val seen = user()
        // Putting the user in the register before validating makes this the case of a user whom a
        // search meets again.
        runBlocking { repository.addToRegister(UserRegister(seen.id)) }
        assertTrue(validate(seen))
        runBlocking { repository.addToRegister(UserRegister(seen.id)) } // the register's key would break had it stayed
        assertFalse(validate(user { it.copy(deactivated = true) }))
        assertFalse(validate(user { it.copy(blacklistedByMe = true) }))
        assertFalse(validate(user { it.copy(blacklistedByOpponent = true) }))
        // 40 days is 40 × 24 × 3600 = 3,456,000 seconds, which is past the default limit.
        assertFalse("a month is the default", validate(user(lastSeenSecondsAgo = 40L * 24 * 3600)))
    }

    @Test
    fun lastSeenFollowsTheSetting() {
        // With LAST_ONLINE at 1, a user seen 8 days ago fails and one seen 6 days ago passes, so
        // this setting's limit lies between those two. At 2, even a user seen 2 days ago fails, so
        // the higher setting is stricter here.
        prefs.edit().putInt(ConstantStrings.LAST_ONLINE, 1).apply()
        assertFalse(validate(user(lastSeenSecondsAgo = 8L * 24 * 3600)))
        assertTrue(validate(user(lastSeenSecondsAgo = 6L * 24 * 3600)))
        prefs.edit().putInt(ConstantStrings.LAST_ONLINE, 2).apply()
        assertFalse(validate(user(lastSeenSecondsAgo = 2L * 24 * 3600)))
    }

    @Test
    fun eachRelationRowKeepsItsVkRelationAndRowsTogetherKeepTheUnion() {
        // the settings' rows in the order of VK's relation codes 0 to 8
        val rows = listOf(RELATIONS_NON_SET, RELATIONS_NON_MARRIED, RELATIONS_HAS_FRIEND, RELATIONS_ENGAGED, RELATIONS_MARRIED,
            RELATIONS_ALL_DIFFICULT, RELATIONS_ACTIVE_SEARCH, RELATIONS_IN_LOVE, RELATIONS_CIVIL_MARRIAGE)
        // Each run builds nine fresh users with relation codes 0 to 8 and returns the codes whose
        // user passes.
        val kept = { (0..8).filter { validate(user(relation = it)) } }
        for ((code, row) in rows.withIndex()) {
            // clear() drops every earlier key before the one row is set, so exactly one relation
            // row is on for each pass.
            prefs.edit().clear().putBoolean(row, true).apply()
            assertEquals(row, listOf(code), kept())
        }
        // There is no clear here, so RELATIONS_CIVIL_MARRIAGE from the loop's last pass stays on.
        // Adding NON_SET and ACTIVE_SEARCH makes the kept codes 0, 6 and 8.
        prefs.edit().putBoolean(RELATIONS_NON_SET, true).putBoolean(RELATIONS_ACTIVE_SEARCH, true).apply()
        assertEquals(listOf(0, 6, 8), kept())
    }

    @Test
    fun theFiveFilterRows() {
        // Each pair is a filter key and a change that makes a user fail that filter.
        val rows = listOf(
            ConstantStrings.ONLY_MESSAGE to { u: User -> u.copy(canWritePrivateMessage = false) },
            ConstantStrings.ONLY_FRIEND to { u: User -> u.copy(canSendFriendRequest = false) },
            ConstantStrings.ONLY_OPEN_PROFILE to { u: User -> u.copy(isClosed = true) },
            ConstantStrings.NON_FRIEND to { u: User -> u.copy(isFriend = true) },
            ConstantStrings.NON_COMMON_FRIENDS to { u: User -> u.copy(commonCount = 2) })
        // Sets both permissions to true, so that only the pair's own change can make the user
        // fail.
        val passing = { u: User -> u.copy(canWritePrivateMessage = true, canSendFriendRequest = true) }
        // For each key, the failing user passes while the key is off and fails once it is on, and
        // a passing user still passes. Keys stay on, so later rows run with earlier filters
        // active, and the passing baseline satisfies all of them.
        for ((key, failing) in rows) {
            assertTrue(key, validate(user { failing(passing(it)) }))
            prefs.edit().putBoolean(key, true).apply()
            assertFalse(key, validate(user { failing(passing(it)) }))
            assertTrue(key, validate(user(build = passing)))
        }
    }

    @Test
    fun stopwatchTextIsMinutesAndSeconds() {
        // 125,000 ms before now is 2 minutes 5 seconds. The text shows this unpadded, as the last
        // two of its three colon-separated fields.
        Stopwatch.startTime = System.currentTimeMillis() - 125_000
        Stopwatch.updateTotalElapsed()
        assertEquals("0:2:5", Stopwatch.lastElapsedText)
    }
}
