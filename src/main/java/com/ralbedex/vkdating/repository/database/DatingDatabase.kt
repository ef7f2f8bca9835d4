/*
 * Declares the app's Room database and the DAOs it hands out. getInstance builds the database once
 * per process and returns that same object afterwards, including to threads that ask at the same
 * time.
 */
package com.ralbedex.vkdating.repository.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.api.contract.CountryDao
import app.api.contract.UserRegisterDao
import app.api.contract.GroupDao
import app.api.contract.UserDao

/**
 * The app's one database: users, groups, countries and the register of users already shown.
 */
abstract class DatingDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun groupDao(): GroupDao
    abstract fun countryDao(): CountryDao
    abstract fun userRegisterDao(): UserRegisterDao

    companion object {
        /**
         * Volatile, so a thread that reads a non-null instance outside the lock sees a fully built
         * database.
         */
        @Volatile
        private var instance: DatingDatabase? = null

        /**
         * The first check skips the lock once the database exists; the second, under the lock,
         * stops two threads that both saw null from building two databases.
         */
        fun getInstance(context: Context): DatingDatabase = instance ?: synchronized(this) {
            // The application context is kept rather than the one passed in, so a database that
            // lives for the whole process holds no activity.
            instance ?: Room.databaseBuilder(context.applicationContext, DatingDatabase::class.java, "dating.db")
                .build().also { instance = it }
        }
    }
}
