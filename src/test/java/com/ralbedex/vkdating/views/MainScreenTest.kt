/*
 * Builds MainContainerActivity under Robolectric after Screens.reset() and a choice of design,
 * then checks its navigation, options menu and menu actions. Many actions work in the background.
 * Tests therefore wait for configured(), meaning the configuration screen shows its settings
 * button, before touching the store, and they poll the repository with waitFor for results.
 * Screens.repository() gives the store the activity writes to, so tests seed it and read it back
 * directly.
 */
package com.ralbedex.vkdating.views

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.navigation.findNavController
import app.model.User
import app.model.UserRegister
import app.strings.ConstantStrings
import app.validation.Rating
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.WelcomeActivity
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import com.vk.api.sdk.VK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import testing.Screens
import testing.Screens.repository
import testing.Screens.waitFor

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun main(newDesign: Boolean = false): MainContainerActivity {
        // The design is set before the build, so the activity starts with the chosen design.
        Screens.newDesign(newDesign)
        return Robolectric.buildActivity(MainContainerActivity::class.java).setup().get()
    }

    /** The configuration screen has stored the user's groups and the countries. */
    private fun configured(activity: MainContainerActivity) = waitFor("configured") {
        // ?. gives null instead of throwing while the button is not yet in the layout.
        activity.findViewById<View>(R.id.fragment_configuration_btn_settings)?.visibility == View.VISIBLE
    }

    /**
     * The id of the navigation controller's current destination, or null before it has one.
     */
    private fun MainContainerActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination?.id

    @Test
    fun opensOnConfigurationAndTheBottomNavigationMovesBetweenScreens() {
        Screens.reset()
        val activity = main()
        // The screen starts on configuration.
        assertEquals(R.id.configuratingFragment, activity.destination())
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_settings
        assertEquals(R.id.navigation_settings, activity.destination())
        // Selecting the item that is already shown returns false.
        assertFalse(activity.onNavigationItemSelected(nav.menu.findItem(R.id.navigation_settings)))
        nav.selectedItemId = R.id.navigation_search
        assertEquals(R.id.navigation_search, activity.destination())
    }

    @Test
    fun theOptionsMenuShowsOnlyWithoutTheNewDesign() {
        Screens.reset()
        val menu = RoboMenu(app)
        // onCreateOptionsMenu returns true with the exit item in the old design, and false with
        // nothing added in the new design.
        assertTrue(main(newDesign = false).onCreateOptionsMenu(menu))
        assertNotNull(menu.findItem(R.id.action_exit))
        val none = RoboMenu(app)
        assertFalse(main(newDesign = true).onCreateOptionsMenu(none))
        assertEquals(0, none.size())
    }

    @Test
    fun exitClearsTheStoreSignsOutAndReturnsToWelcome() {
        Screens.reset()
        val activity = main()
        // Seeding happens only after configuration has finished storing groups and countries.
        configured(activity)
        runBlocking {
            repository().insertUser(User(5))
            repository().addToRegister(UserRegister(5))
        }
        val prefs = app.getSharedPreferences(ConstantStrings.PREFERENCES_NAME, Context.MODE_PRIVATE)
        // The flag is set to true here, so finding it false later shows that exit cleared it.
        prefs.edit().putBoolean(ConstantStrings.PREF_SIGNED_IN, true).apply()

        activity.onMenuItemClick(RoboMenuItem(R.id.action_exit))
        // Exit first shows a MaterialDialog. The steps checked next happen without the test
        // pressing any of its buttons.
        assertTrue(ShadowDialog.getLatestDialog() is MaterialDialog)
        waitFor("finished") { activity.isFinishing }
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertFalse(VK.isLoggedIn())
        // The default is true, so only a stored false passes this check.
        assertFalse(prefs.getBoolean(ConstantStrings.PREF_SIGNED_IN, true))
        runBlocking {
            assertTrue(repository().loadAllUsers().isEmpty())
            assertTrue(repository().loadGroupsToSearch().isEmpty())
            repository().addToRegister(UserRegister(5)) // the register was cleared, or this would break its key
        }
    }

    @Test
    fun theLetterGoesToMailWithTheAppAndVersion() {
        Screens.reset()
        val activity = main()
        activity.onMenuItemClick(RoboMenuItem(R.id.action_letter))
        val letter = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, letter.action)
        assertEquals("mailto", letter.data?.scheme)
        // The subject begins with the app name followed by a version number.
        assertTrue(letter.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith(app.getString(R.string.app_name) + " 1.0.5"))
    }

    @Test
    fun theDebugActionsMarkAndUnmarkUsersAndGroups() {
        Screens.reset()
        val activity = main()
        configured(activity)
        runBlocking {
            repository().insertUser(User(5))
            repository().insertUser(User(6))
        }
        // Marking makes both users visited, so no unvisited user remains. Unmarking brings both
        // back.
        activity.onMenuItemClick(RoboMenuItem(R.id.action_debug_mark_db_users))
        waitFor("users marked") { runBlocking { repository().loadUnvisitedUsers().isEmpty() } }
        activity.onMenuItemClick(RoboMenuItem(R.id.action_debug_unMark_db_users))
        waitFor("users unmarked") { runBlocking { repository().loadUnvisitedUsers().size == 2 } }
        activity.onMenuItemClick(RoboMenuItem(R.id.action_debug_mark_db_groups))
        // Two groups become searched: the two that configuration stored.
        waitFor("groups marked") { runBlocking { repository().loadSearchedGroups().size == 2 } }
        activity.onMenuItemClick(RoboMenuItem(R.id.action_debug_unMark_db_groups))
        waitFor("groups unmarked") { runBlocking { repository().loadSearchedGroups().isEmpty() } }
    }

    @Test
    fun configurationStoresTheOwnGroupsAndCountriesThenLeadsToSettings() {
        Screens.reset()
        val activity = main()
        configured(activity)
        runBlocking {
            // The signed-in user's communities, 101 and 102, are stored as groups to search and
            // rated BEST.
            assertEquals(listOf(101, 102), repository().loadGroupsToSearch().map { it.id })
            assertEquals(Rating.BEST, repository().loadGroupsToSearch().first().status)
            assertEquals(listOf("Россия", "Украина", "Беларусь"), repository().loadCountryNames())
        }
        activity.findViewById<View>(R.id.fragment_configuration_btn_settings).performClick()
        assertEquals(R.id.navigation_settings, activity.destination())
    }

    @Test
    fun configurationWithAnUnknownTokenShowsTheErrorDialog() {
        // Signs in as user 42 with a token that VK refuses, instead of the default sign-in.
        Screens.reset(signedIn = false)
        testing.VkTestApi.signIn(app, 42, "stolen")
        main()
        waitFor("error dialog") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        // The dialog's title is the error_title string.
        assertEquals(app.getString(R.string.error_title), (ShadowDialog.getLatestDialog() as MaterialDialog).titleView.text.toString())
    }
}
