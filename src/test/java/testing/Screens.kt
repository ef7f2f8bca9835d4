package testing

import android.os.Looper
import android.view.View
import android.widget.Spinner
import app.cache.CacheHolder
import app.repository.RepositoryImpl
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import org.robolectric.Robolectric
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralbedex.vkdating.repository.database.DatingDatabase
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the screen tests share: a fresh graph and database per test, waiting, the repository. */
object Screens {
    /** Drops the graph and the database the previous test's application built, and signs in. */
    fun reset(signedIn: Boolean = true) {
        // Touching the object runs its init once per JVM, so the API server is up and its host is
        // set before anything below signs in.
        VkTestApi.toString()
        CacheHolder.store = null
        // the earlier test's screens may still be at work: their database closes under them
        DatingDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.run {
            (get(null) as DatingDatabase?)?.close()
            set(null, null)
        }
        // Deleted only after the instance is closed and cleared, so the next test opens a new
        // file.
        RuntimeEnvironment.getApplication().deleteDatabase("dating.db")
        // These are single instances for the whole run; only events and logs are cleared, while
        // screens and exceptions carry over.
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.clear()
        FirebaseCrashlytics.getInstance().logs.clear()
        // A static flag, so one test's failing ads would reach the next test if it were not reset.
        AdView.failLoads = false
        if (signedIn) VkTestApi.signIn(RuntimeEnvironment.getApplication())
    }

    /** Sets ad_search_new_design as the app's defaults do (RemoteConfigProvider loads them first). */
    fun newDesign(on: Boolean) {
        // setDefaultsAsync clears the defaults set before, so the provider's load must come first;
        // afterwards this key is the only default.
        CacheHolder.getAppComponent(RuntimeEnvironment.getApplication()).remoteConfigProvider.get()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("ad_search_new_design" to on))
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Each round moves the looper clock on by 100 ms and gives other threads 10 ms of real
            // time; the deadline is wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue(what, condition())
    }

    /** The main screen, opened on the configuration screen and moved to a bottom-navigation tab. */
    fun mainOn(tab: Int, newDesign: Boolean = false, configured: Boolean = true): MainContainerActivity {
        newDesign(newDesign)
        val activity = Robolectric.buildActivity(MainContainerActivity::class.java).setup().get()
        if (configured) waitFor("configured") { activity.findViewById<View>(R.id.fragment_configuration_btn_settings)?.visibility == View.VISIBLE }
        // the bottom navigation starts with search selected, so search is reached through settings
        goTo(activity, R.id.navigation_settings)
        return activity.also { if (tab != R.id.navigation_settings) goTo(it, tab) }
    }

    fun goTo(activity: MainContainerActivity, tab: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Selects as a person would; the spinner reports the choice after its next layout. */
    fun Spinner.choose(position: Int) {
        setSelection(position)
        // Five steps of 50 ms give the spinner 250 ms of looper time.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    fun repository(): RepositoryImpl = CacheHolder.getAppComponent(RuntimeEnvironment.getApplication()).repositoryProvider.get()
}
