package testing

import android.os.Looper
import app.cache.CacheHolder
import app.repository.RepositoryImpl
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralbedex.vkdating.repository.database.DatingDatabase
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the screen tests share: a fresh graph and database per test, waiting, the repository. */
object Screens {
    /** Drops the graph and the database the previous test's application built, and signs in. */
    fun reset(signedIn: Boolean = true) {
        VkTestApi.toString()
        CacheHolder.store = null
        DatingDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.clear()
        AdView.failLoads = false
        if (signedIn) VkTestApi.signIn(RuntimeEnvironment.getApplication())
    }

    /** Sets ad_search_new_design as the app's defaults do (RemoteConfigProvider loads them first). */
    fun newDesign(on: Boolean) {
        CacheHolder.getAppComponent(RuntimeEnvironment.getApplication()).remoteConfigProvider.get()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("ad_search_new_design" to on))
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, condition())
    }

    fun repository(): RepositoryImpl = CacheHolder.getAppComponent(RuntimeEnvironment.getApplication()).repositoryProvider.get()
}
