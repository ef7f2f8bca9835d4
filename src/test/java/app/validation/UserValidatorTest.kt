package app.validation

import android.content.Context
import androidx.room.Room
import app.api.request.UserGroupsLoader
import app.model.User
import app.repository.RepositoryImpl
import app.strings.ConstantStrings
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
    private val now = System.currentTimeMillis() / 1000
    private var nextId = 1

    private fun user(lastSeenSecondsAgo: Long = 60, relation: Int = 0, build: (User) -> User = { it }) =
        build(User(nextId++, lastSeen = now - lastSeenSecondsAgo, relation = relation))

    private fun validate(user: User) = runBlocking { UserValidator(prefs, repository).validate(user) }

    @Test
    fun eachRejectionInTurnAndAUserWhoPasses() {
        val seen = user()
        assertTrue(validate(seen))
        assertFalse("already in the register", validate(seen))
        assertFalse(validate(user { it.copy(deactivated = true) }))
        assertFalse(validate(user { it.copy(blacklistedByMe = true) }))
        assertFalse(validate(user { it.copy(blacklistedByOpponent = true) }))
        assertFalse("a month is the default", validate(user(lastSeenSecondsAgo = 40L * 24 * 3600)))
    }

    @Test
    fun lastSeenFollowsTheSetting() {
        prefs.edit().putInt(ConstantStrings.LAST_ONLINE, 1).apply()
        assertFalse(validate(user(lastSeenSecondsAgo = 8L * 24 * 3600)))
        assertTrue(validate(user(lastSeenSecondsAgo = 6L * 24 * 3600)))
        prefs.edit().putInt(ConstantStrings.LAST_ONLINE, 2).apply()
        assertFalse(validate(user(lastSeenSecondsAgo = 2L * 24 * 3600)))
    }

    @Test
    fun relationRowsLetOnlyTheirRelationsThrough() {
        prefs.edit().putBoolean(ConstantStrings.RELATIONS_ACTIVE_SEARCH, true).putBoolean(ConstantStrings.RELATIONS_NON_MARRIED, true).apply()
        assertTrue(validate(user(relation = 5)))
        assertTrue(validate(user(relation = 0)))
        assertFalse(validate(user(relation = 3)))
    }

    @Test
    fun theFiveFilterRows() {
        val rows = listOf(
            ConstantStrings.ONLY_MESSAGE to { u: User -> u.copy(canWritePrivateMessage = false) },
            ConstantStrings.ONLY_FRIEND to { u: User -> u.copy(canSendFriendRequest = false) },
            ConstantStrings.ONLY_OPEN_PROFILE to { u: User -> u.copy(isClosed = true) },
            ConstantStrings.NON_FRIEND to { u: User -> u.copy(isFriend = true) },
            ConstantStrings.NON_COMMON_FRIENDS to { u: User -> u.copy(commonCount = 2) })
        val passing = { u: User -> u.copy(canWritePrivateMessage = true, canSendFriendRequest = true) }
        for ((key, failing) in rows) {
            assertTrue(key, validate(user { failing(passing(it)) }))
            prefs.edit().putBoolean(key, true).apply()
            assertFalse(key, validate(user { failing(passing(it)) }))
            assertTrue(key, validate(user(build = passing)))
        }
    }

    @Test
    fun stopwatchTextIsMinutesAndSeconds() {
        Stopwatch.startTime = System.currentTimeMillis() - 125_000
        Stopwatch.updateTotalElapsed()
        assertEquals("0:2:5", Stopwatch.lastElapsedText)
    }
}
