package app.api.contract

import app.model.UserRegister

/**
 * The register of users already shown, as RepositoryImpl keeps it; UserRegisterDao runs each call's callable.
 */
interface ApiResponse {
    suspend fun insertIgnore(user: UserRegister)
    suspend fun remove(user: UserRegister)
    suspend fun clear()
}
