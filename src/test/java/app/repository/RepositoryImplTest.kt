/*
 * Exercises RepositoryImpl against an in-memory Room DatingDatabase under Robolectric, with one
 * test for each kind of stored row: users, groups, countries, the schema check and the register.
 * JUnit builds a new instance of the class for each test method, so each test gets a fresh
 * database, and close() releases it afterwards. Most tests write through the repository and read
 * back through its query methods, comparing sorted ids so that row order does not matter. The
 * register test instead counts rows with raw SQL on the same database object.
 */
package app.repository

import androidx.room.Room
import app.api.contract.DatingDatabaseSchema
import app.api.request.UserGroupsLoader
import app.model.Country
import app.model.Group
import app.model.User
import app.model.UserRegister
import app.validation.Rating
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralbedex.vkdating.repository.database.DatingDatabase
import com.ralbedex.vkdating.repository.database.DatingDatabase_Impl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositoryImplTest {
    /**
     * The database is in memory, so nothing outlives the test instance. The same object is handed
     * to the repository and is also read directly by the schema and register tests.
     */
    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DatingDatabase::class.java).build()
    private val repository = RepositoryImpl(UserGroupsLoader(), database, FirebaseRemoteConfig.getInstance())

    @After
    fun close() = database.close()

    /**
     * Sorting keeps the user comparisons independent of the order in which a query returns its
     * rows.
     */
    private fun ids(users: List<User>) = users.map { it.id }.sorted()

    @Test
    fun usersAreStoredListedByTheSearchQueriesUpdatedAndDeleted() = runBlocking {
        repository.insertUser(User(1, status = Rating.BEST))
        repository.insertUser(User(2, status = Rating.GOOD, isLiked = true))
        repository.insertUser(User(3, status = Rating.BEST, isVisited = true))
        assertEquals(listOf(1, 2, 3), ids(repository.loadAllUsers()))
        assertEquals(listOf(1, 2), ids(repository.loadUnvisitedUsers()))
        // Users 1 and 3 are both BEST. User 3 being visited does not keep it out of this query,
        // unlike loadUnvisitedUsers just above.
        assertEquals(listOf(1, 3), ids(repository.loadUsersWithUncheckedGroups(Rating.BEST)))
        assertEquals(listOf(2), ids(repository.loadLikedUsers()))
        assertEquals(listOf(2), ids(repository.loadLikedUsersWithUncheckedGroups(Rating.GOOD)))

        // a page of unvisited users not shown yet is marked as shown, so it isn't handed out twice
        assertEquals(listOf(1, 2), ids(repository.getUnvisitedUsersLimitedIsNotShowNow(false)))
        // The first call marked users 1 and 2 as shown, so a second call with false yields
        // nothing. Passing true, as on the next line, hands the same page out again.
        assertEquals(emptyList<Int>(), ids(repository.getUnvisitedUsersLimitedIsNotShowNow(false)))
        assertEquals(listOf(1, 2), ids(repository.getUnvisitedUsersLimitedIsNotShowNow(true)))

        // updateUser keeps the user with the flags it now carries
        repository.updateUser(User(1, isSaved = true, isVisited = true, status = Rating.BEST))
        assertEquals(listOf(1), ids(repository.loadSavedUsers()))
        assertEquals(listOf(2), ids(repository.loadUnvisitedUsers()))
        assertEquals(Rating.BEST, repository.loadAllUsers().first { it.id == 1 }.status)

        // A User carrying only the id is enough to delete the stored row.
        repository.deleteUsers(listOf(User(2)))
        assertEquals(listOf(1, 3), ids(repository.loadAllUsers()))
        repository.clearUsers()
        assertTrue(repository.loadAllUsers().isEmpty())
    }

    @Test
    fun groupsAreStoredAndListedByStatusAndVisits() = runBlocking {
        (1..6).forEach { repository.insertGroup(Group(it, Rating.NICE)) }
        repository.insertGroup(Group(7, Rating.BEST, isVisited = true))
        assertEquals("the groups still to be searched", (1..6).toList(), repository.loadGroupsToSearch().map { it.id })
        // Six NICE groups are waiting but only four come back, so loadNextGroupsToSearch returns a
        // limited batch. The only BEST group is visited, so the BEST batch is empty.
        assertEquals(4, repository.loadNextGroupsToSearch(Rating.NICE).size)
        assertTrue(repository.loadNextGroupsToSearch(Rating.BEST).isEmpty())
        assertEquals(listOf(7), repository.loadSearchedGroups().map { it.id })

        // onEach sets isVisited on the loaded objects and returns that same list, so updateGroups
        // writes all six back as visited.
        repository.updateGroups(repository.loadGroupsToSearch().onEach { it.isVisited = true })
        assertTrue(repository.loadNextGroupsToSearch(Rating.NICE).isEmpty())
        assertTrue(repository.loadGroupsToSearch().isEmpty())
        repository.clearGroups()
        assertTrue(repository.loadSearchedGroups().isEmpty())
    }

    @Test
    fun countriesAreStoredListedAndLookedUpByTitle() = runBlocking {
        repository.saveCountries(listOf(Country(1, "Россия"), Country(2, "Украина")))
        assertEquals(listOf("Россия", "Украина"), repository.loadCountryNames())
        // getCountryId maps a title back to the id it was saved with, here 2.
        assertEquals(2, repository.getCountryId("Украина"))
    }

    @Test
    fun aFreshDatabaseValidatesAgainstTheSchema() {
        // The cast requires the database to be a DatingDatabase_Impl, which is the type the schema
        // object is built from.
        val schema = DatingDatabaseSchema(database as DatingDatabase_Impl, 1)
        assertTrue(schema.onValidateSchema(database.openHelper.writableDatabase).isValid)
        // Dropping one table turns the same validation invalid, which shows that the check
        // compares the live tables with the schema.
        database.openHelper.writableDatabase.execSQL("DROP TABLE `UserRegister`")
        assertFalse(schema.onValidateSchema(database.openHelper.writableDatabase).isValid)
    }

    @Test
    fun theRegisterIsKeptAndCleared() = runBlocking {
        repository.addToRegister(UserRegister(5))
        repository.addToRegister(UserRegister(6))
        repository.removeFromRegister(UserRegister(5))
        // Counts rows with raw SQL rather than through the repository. use closes the cursor after
        // the single count column has been read.
        val count = { database.query("SELECT COUNT(*) FROM UserRegister", null).use { it.moveToFirst(); it.getInt(0) } }
        // Two additions minus one removal leave 1 row.
        assertEquals(1, count())
        repository.clearRegister()
        assertEquals(0, count())
    }
}
