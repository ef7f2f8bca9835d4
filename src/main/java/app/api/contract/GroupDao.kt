package app.api.contract

import app.model.Group2
import app.validation.Rating

/**
 * The group table as RepositoryImpl reads and writes it; GroupDaoImpl runs each call's callable.
 */
interface GroupDao {
    suspend fun recentVisits(): List<Group2>
    suspend fun history(): List<Group2>
    suspend fun last4ByStatus(status: Rating): List<Group2>
    suspend fun upsert(groups: List<Group2>)
    suspend fun insert(group: Group2)
    suspend fun clear()
}
