package app.api.contract

import app.model.Country

/**
 * The country table as RepositoryImpl reads and writes it; CountryDao runs each call's callable.
 */
interface ApiListener {
    suspend fun insertIgnore(countries: List<Country>)
    suspend fun listNames(): List<String>
    suspend fun idByTitle(title: String?): Int
}
