package app.api.contract

import app.model.Group
import app.validation.Rating

/**
 * The group table as RepositoryImpl reads and writes it; GroupDaoImpl runs each call's callable.
 */
interface GroupDao {
    /**
     * Each read returns an empty list when no group matches.
     */
    suspend fun searched(): List<Group>
    suspend fun toSearch(): List<Group>
    suspend fun nextToSearch(status: Rating): List<Group>
    /**
     * Every group in the list goes through one call.
     */
    suspend fun update(groups: List<Group>)
    suspend fun insert(group: Group)
    suspend fun clear()
}
