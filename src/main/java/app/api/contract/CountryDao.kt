package app.api.contract

import app.model.Country

/**
 * The country table as RepositoryImpl reads and writes it; CountryDaoImpl runs each call's callable.
 */
interface CountryDao {
    suspend fun insert(countries: List<Country>)
    /**
     * An empty table gives an empty list.
     */
    suspend fun names(): List<String>
    suspend fun idByTitle(title: String?): Int
}
