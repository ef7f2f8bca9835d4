/*
 * Dependency graph contract: supplies the main view model factory and the Remote Config instance,
 * and injects a settings fragment.
 */
package app.cache

import androidx.lifecycle.ViewModelProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralbedex.vkdating.views.fragments.SettingsFragment

interface CacheStore {
    fun mainViewModelFactory(): ViewModelProvider.Factory
    fun getFirebaseRemoteConfig(): FirebaseRemoteConfig
    fun inject(fragment: SettingsFragment)
}
