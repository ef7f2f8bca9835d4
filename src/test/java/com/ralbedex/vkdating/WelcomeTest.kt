/*
 * Drives WelcomeActivity and the screens it starts under Robolectric, against VkTestApi. welcome()
 * builds the activity through its whole start-up; tests then click its views and read the intents
 * it started from its shadow. In the login flow, results are fed back with receiveResult. Whether
 * VkTestApi has signed someone in before the build decides whether welcome stays open or forwards
 * to the main screen and finishes.
 */
package com.ralbedex.vkdating

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.ui.VKWebViewAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.VkTestApi

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        // Referencing the object runs its initialization the first time it is used, before any
        // activity is built.
        VkTestApi
    }

    /**
     * setup() runs create, start and resume and makes the activity visible, so click handlers are
     * in place and any start-up forward has happened by the time it returns.
     */
    private fun welcome(intent: Intent = Intent(app, WelcomeActivity::class.java)) =
        Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()

    @Test
    fun signedOutWelcomeShowsItsButtonsAndSignedInGoesToTheMainScreen() {
        val activity = welcome()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loginBtn).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.welcome_activity_tv_error).visibility)
        // nextStartedActivity also removes the intent it returns, so each later read sees only
        // newer starts.
        assertNull(shadowOf(activity).nextStartedActivity)

        VkTestApi.signIn(app)
        val signedIn = welcome()
        assertEquals(MainContainerActivity::class.java.name, shadowOf(signedIn).nextStartedActivity.component?.className)
        assertTrue(signedIn.isFinishing)
    }

    @Test
    fun loginAsksVkForFriendsAndGroupsAndItsResultOpensTheMainScreen() {
        val activity = welcome()
        activity.findViewById<View>(R.id.loginBtn).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        // Clearing keeps the login intent out of the started-activity checks below.
        shadowOf(activity).clearNextStartedActivities()
        assertEquals(VKWebViewAuthActivity::class.java.name, login.intent.component?.className)
        // Flattens every extra into key=value text, so the scopes can be found whichever key holds
        // them. The same text serves as the failure message.
        val extras = login.intent.extras!!.let { e -> e.keySet().joinToString { "$it=${e.get(it)}" } }
        assertTrue(extras, extras.contains("FRIENDS") && extras.contains("GROUPS"))

        // A cancelled result starts nothing and leaves welcome open.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, Intent())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        // The result is given in query form: token, expiry and user id.
        val token = "access_token=token-anna&expires_in=0&user_id=1"
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, Intent().putExtra("extra-token-data", token))
        assertEquals(MainContainerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(VK.isLoggedIn())
        // The most recent analytics event is the login event.
        assertEquals("login", FirebaseAnalytics.getInstance(app).events.last().first)
    }

    @Test
    fun faqOpensInfoWhoseButtonOpensTheAccessTokenPage() {
        val activity = welcome()
        activity.findViewById<View>(R.id.welcome_activity_tv_info_faq).performClick()
        val info = shadowOf(activity).nextStartedActivity
        assertEquals(InfoActivity::class.java.name, info.component?.className)

        // Builds InfoActivity from the intent that welcome started, as the system would.
        val infoActivity = Robolectric.buildActivity(InfoActivity::class.java, info).setup().get()
        infoActivity.findViewById<View>(R.id.activity_into_btn_go_to_docs).performClick()
        val docs = shadowOf(infoActivity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, docs.action)
        assertEquals(Uri.parse("https://vk.com/dev/access_token"), docs.data)
    }

    @Test
    fun theThirdButtonOpensTheProblemScreen() {
        val activity = welcome()
        activity.findViewById<View>(R.id.welcome_activity_tv_info_error_enter).performClick()
        val problem = shadowOf(activity).nextStartedActivity
        assertEquals(ProblemActivity::class.java.name, problem.component?.className)
        // The test only builds the problem screen, so it passes if that screen starts without
        // throwing.
        Robolectric.buildActivity(ProblemActivity::class.java, problem).setup()
    }

    @Test
    fun aSignInWithATokenVkRefusesReopensWelcomeWithTheOtherIpText() {
        val activity = welcome()
        activity.findViewById<View>(R.id.loginBtn).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        // the SDK's own stats.trackVisitor after the sign-in gets VK's error 5, which App's handler takes
        val token = "access_token=stolen&expires_in=0&user_id=42"
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, Intent().putExtra("extra-token-data", token))
        var reopened: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, because the refusal comes back asynchronously. Each round
        // idles the main looper and reads the application's started intents; ?: keeps the last
        // intent seen when no new one was started.
        while (reopened?.component?.className != WelcomeActivity::class.java.name && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            reopened = shadowOf(app).nextStartedActivity ?: reopened
            Thread.sleep(20)
        }
        assertEquals(WelcomeActivity::class.java.name, reopened?.component?.className)
        assertFalse(VK.isLoggedIn())

        // The reopened intent is built into a new welcome, which must show the error_new_ip text.
        val error = welcome(reopened!!).findViewById<TextView>(R.id.welcome_activity_tv_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(app.getString(R.string.error_new_ip), error.text.toString())
    }
}
