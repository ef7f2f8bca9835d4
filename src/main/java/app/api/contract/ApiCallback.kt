package app.api.contract

import app.model.User
import app.validation.Rating

/**
 * The user table as RepositoryImpl reads and writes it; UserDaoImpl runs each call's callable.
 */
interface ApiCallback {
    suspend fun insertOrReplace(user: User)
    suspend fun insertOrReplace(users: List<User>)
    suspend fun deleteOnlyUnsaved(user: User)
    suspend fun deleteAll(users: List<User>)
    suspend fun priorityQueue(): List<User>
    suspend fun listAll(): List<User>
    suspend fun unvisitedUsers(): List<User>
    suspend fun inactiveUsers(): List<User>
    suspend fun inactiveUsers2(): List<User>
    suspend fun byStatus(status: Rating): List<User>
    suspend fun byStatus2(status: Rating): List<User>
    suspend fun flaggedUsers(): List<User>
    suspend fun likedUsers(): List<User>
    suspend fun clear()
}
