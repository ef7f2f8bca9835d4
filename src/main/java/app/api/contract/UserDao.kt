/*
 * Declares the user table's reads and writes as suspend functions, so each must be called from a
 * coroutine. Names are overloaded by argument type: update takes one User or a list, and
 * withUncheckedGroups runs with or without a Rating.
 */
package app.api.contract

import app.model.User
import app.validation.Rating

/**
 * The user table as RepositoryImpl reads and writes it; UserDaoImpl runs each call's callable.
 */
interface UserDao {
    suspend fun insert(user: User)
    suspend fun update(users: List<User>)
    suspend fun update(user: User)
    suspend fun delete(users: List<User>)
    suspend fun withUncheckedGroups(): List<User>
    suspend fun all(): List<User>
    suspend fun unvisited(): List<User>
    suspend fun unvisitedPage(): List<User>
    suspend fun unshownPage(): List<User>
    suspend fun withUncheckedGroups(status: Rating): List<User>
    suspend fun likedWithUncheckedGroups(status: Rating): List<User>
    suspend fun saved(): List<User>
    suspend fun liked(): List<User>
    suspend fun clear()
}
