package com.ralbedex.vkdating.repository.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.api.contract.ApiListener
import app.api.contract.ApiResponse
import app.api.contract.GroupDao
import app.api.contract.ApiCallback

/**
 * The app's one database: users, groups, countries and the register of users already shown.
 */
abstract class DatingDatabase : RoomDatabase() {
    abstract fun userDao(): ApiCallback
    abstract fun groupDao(): GroupDao
    abstract fun countryDao(): ApiListener
    abstract fun userRegisterDao(): ApiResponse

    companion object {
        @Volatile
        private var instance: DatingDatabase? = null

        fun getInstance(context: Context): DatingDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, DatingDatabase::class.java, "dating.db")
                .build().also { instance = it }
        }
    }
}
