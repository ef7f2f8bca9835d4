package app.api.contract

import app.model.UserRegister

/**
 * The register of users already shown, as RepositoryImpl keeps it; UserRegisterDaoImpl runs each call's callable.
 */
interface UserRegisterDao {
    /**
     * Inserting an id that is already present fails the call.
     */
    suspend fun insert(user: UserRegister)
    suspend fun delete(user: UserRegister)
    suspend fun clear()
}
