package app.cache

import androidx.lifecycle.ViewModelProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralbedex.vkdating.views.fragments.SettingsFragment

/** The object graph as the screens reach it (AppComponent builds it; screens also call it DaggerAppComponent). */
typealias DaggerAppComponent = AppComponent

interface CacheStore {
    fun mainViewModelFactory(): ViewModelProvider.Factory
    fun getFirebaseRemoteConfig(): FirebaseRemoteConfig
    fun inject(fragment: SettingsFragment)
}
