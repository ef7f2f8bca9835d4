/*
 * Builds view models through the app component's main factory, calls them directly and checks
 * their effects in the shared repository. The effects arrive asynchronously, so results are polled
 * with waitFor. Each view-model test calls Screens.reset() first. The last test checks ApiHost's
 * host lambdas against a system property.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import app.cache.CacheHolder
import app.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Screens
import testing.Screens.repository
import testing.Screens.waitFor
import unnamed.ApiHost

/** The calls no screen of the app makes yet, through the view models the graph builds. */
@RunWith(RobolectricTestRunner::class)
class UnscreenedCallsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A lambda, so each test asks the component for a factory only after its own reset.
     */
    private val factory = { CacheHolder.getAppComponent(app).mainViewModelFactory() }

    @Test
    fun savedUsersAreLikedOrTakenOffTheSavedList() {
        Screens.reset()
        val saved = factory().create(SavedViewModel::class.java)
        runBlocking { repository().insertUser(User(5, isSaved = true)) }
        saved.handleLike(User(5, isSaved = true))
        // Polls until user 5 is the only liked user, because the test does not wait on
        // handleLike's work directly.
        waitFor("liked") { runBlocking { repository().loadLikedUsers().map { it.id } == listOf(5) } }
        saved.handleDeleteFromSavedList(User(5, isSaved = true))
        waitFor("unsaved") { runBlocking { repository().loadSavedUsers().isEmpty() } }
    }

    @Test
    fun theSplashCheckReportsTheNetwork() {
        Screens.reset()
        val splash = factory().create(SplashViewModel::class.java)
        val result = MutableLiveData<Boolean>()
        // handleCheck runs on the IO dispatcher in the view model's own scope, and the test waits
        // for it to post true.
        splash.launch(Dispatchers.IO) { splash.handleCheck(result, app) }
        waitFor("checked") { result.value == true }
    }

    @Test
    fun theHostLambdaGivesTheSettingOrVksHost() {
        // clearProperty returns the previous value, which the finally block puts back so other
        // tests see the setting unchanged.
        val setting = System.clearProperty(ApiHost.HOST_SETTING)
        try {
            assertEquals("api.vk.com", ApiHost.VK_API.invoke())
            assertEquals("", ApiHost.EMPTY_0.invoke())
            System.setProperty(ApiHost.HOST_SETTING, "localhost:1")
            assertEquals("localhost:1", ApiHost.VK_API.invoke())
        } finally {
            if (setting != null) System.setProperty(ApiHost.HOST_SETTING, setting) else System.clearProperty(ApiHost.HOST_SETTING)
        }
    }
}
