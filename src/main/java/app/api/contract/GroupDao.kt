package app.api.contract

import app.model.Group
import app.validation.Rating

/**
 * The group table as RepositoryImpl reads and writes it; GroupDaoImpl runs each call's callable.
 */
interface GroupDao {
    suspend fun recentVisits(): List<Group>
    suspend fun history(): List<Group>
    suspend fun last4ByStatus(status: Rating): List<Group>
    suspend fun upsert(groups: List<Group>)
    suspend fun insert(group: Group)
    suspend fun clear()
}
