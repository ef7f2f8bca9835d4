/*
 * Runs the search screen end to end on MainContainerActivity with the VkTestApi data. It checks
 * which users and groups the search stores, what the cards show, and how settings changes and
 * errors reach the screen; one test exercises UserAdAdapter's ad rows on its own. Screens.mainOn
 * and goTo put the activity on a destination. Most results arrive asynchronously, so tests poll
 * with waitFor on the card stack, the repository, or the Crashlytics log lines the search writes
 * at each step. Those log lines also show the order of the search's phases. The helpers read the
 * stack's child views: shownIds sorts the ids printed on laid-out cards, and topCard is the last
 * child.
 */
package com.ralbedex.vkdating.views

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.User
import app.strings.ConstantStrings
import app.user.search.UserAdAdapter
import app.validation.Messages
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.AdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.WelcomeActivity
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import com.vk.api.sdk.VK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Screens
import testing.Screens.choose
import testing.Screens.mainOn
import testing.Screens.repository
import testing.Screens.waitFor
import testing.VkTestApi

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Null until the search fragment's view is in the activity.
     */
    private fun MainContainerActivity.cards(): RecyclerView? = findViewById(R.id.card_stack_view)
    private fun MainContainerActivity.shownIds() = (0 until cards()!!.childCount).map { cards()!!.getChildAt(it) }
        .mapNotNull { it.findViewById<TextView>(R.id.item_user_search_tv_user_id)?.text?.toString()?.toInt() }.sorted()
    /**
     * The last child laid out is taken as the top of the stack.
     */
    private fun MainContainerActivity.topCard(): View = cards()!!.getChildAt(cards()!!.childCount - 1)
    private fun stored(id: Int) = runBlocking { repository().loadAllUsers().first { it.id == id } }

    /**
     * Waits for both an item in the adapter and a laid-out child, since the helpers above read
     * children.
     */
    private fun MainContainerActivity.waitForCards() = waitFor("cards") { (cards()?.adapter?.itemCount ?: 0) > 0 && cards()!!.childCount > 0 }

    private fun searchWithCards(newDesign: Boolean = false): MainContainerActivity {
        val activity = mainOn(R.id.navigation_search, newDesign)
        activity.waitForCards()
        return activity
    }

    /**
     * The log lines the search writes. One test clears them so it reads only the lines of a second
     * search.
     */
    private val logs = FirebaseCrashlytics.getInstance().logs
    private val prefs = app.getSharedPreferences(ConstantStrings.PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * The search logs this message when it runs out of groups. After that point the stored users
     * no longer change.
     */
    private fun searchEnded() = waitFor("the search's end") { Messages.NO_MORE_GROUPS_CANT_GET_NEW_USERS in logs }

    @Test
    fun withNoStoredUsersTheSearchGoesThroughTheOwnGroupsThenThoseOfThePeopleFoundToItsEnd() {
        Screens.reset()
        val activity = searchWithCards()
        assertTrue(activity.cards()!!.adapter is UserAdAdapter)
        // Cards 2 and 3 are the first shown.
        assertEquals(listOf(2, 3), activity.shownIds())
        val info = activity.findViewById<TextView>(R.id.fragment_search_tv_info).text.toString()
        // The info line must show its label followed by a digit from 1 to 9.
        assertTrue(info, Regex("Попытка: [1-9]").containsMatchIn(info))
        // 7 (deleted) and 8 (blacklisted) are rejected; 9 is only in 103, a community of the people found
        searchEnded()
        // Users come back in id order. 7 and 8 never reach the store, and 9 is there only because
        // group 103 was searched too.
        assertEquals(listOf(2, 3, 4, 5, 6, 9), runBlocking { repository().loadAllUsers().map { it.id } })
        assertEquals(listOf(101, 102, 103), runBlocking { repository().loadSearchedGroups().map { it.id }.sorted() })
        // Once the search has ended, no group is left waiting.
        assertTrue(runBlocking { repository().loadGroupsToSearch().isEmpty() })
    }

    @Test
    fun filtersThatNobodyMatchesEndInTheEmptyState() {
        Screens.reset()
        val activity = mainOn(R.id.navigation_settings)
        // Position 2 on the sex spinner. Position 2 on the country spinner below stores country id
        // 2.
        activity.findViewById<Spinner>(R.id.fragment_settings_s_sex).choose(2)
        val country = activity.findViewById<Spinner>(R.id.fragment_settings_s_country)
        // Waits until the country spinner has its four entries before choosing one.
        waitFor("countries") { country.adapter.count == 4 }
        country.choose(2) // no man in the user's communities lives in Ukraine
        waitFor("country id") { prefs.getInt(ConstantStrings.SELECTED_COUNTRY_ID, 0) == 2 }
        Screens.goTo(activity, R.id.navigation_search)
        // With nobody matching, the search ends in the empty state and stores no user.
        waitFor("empty state") { activity.findViewById<View>(R.id.fragment_search_tv_empty_title)?.visibility == View.VISIBLE }
        assertTrue(runBlocking { repository().loadAllUsers().isEmpty() })
    }

    @Test
    fun storedUnvisitedUsersAreShownFirstInThePlainAdapter() {
        Screens.reset()
        // settings, on the way to search, first stores its defaults, which invalidates the store
        val activity = mainOn(R.id.navigation_settings, newDesign = true)
        // Waiting for this log line keeps the two inserts below from being swept away by that
        // invalidation.
        waitFor("invalidated") { ConstantStrings.NO_NEW_USERS_FOR_INVALIDATION in logs }
        runBlocking { listOf(7001, 7002).forEach { repository().insertUser(User(it, firstName = "Stored")) } }
        Screens.goTo(activity, R.id.navigation_search)
        activity.waitForCards()
        // With stored users, the plain UserAdapter is used rather than UserAdAdapter.
        assertTrue(activity.cards()!!.adapter is app.user.search.UserAdapter)
        assertEquals(listOf(7001, 7002), activity.shownIds())
        // the banner placeholder above takes its 50 dp and leaves the cards the rest
        val banner = activity.findViewById<android.view.ViewGroup>(R.id.fragment_search_container_ads).getChildAt(0)
        // 50 dp in pixels is 50 × density, truncated by toInt: 50 at density 1.0 and 100 at 2.0.
        assertEquals((50 * app.resources.displayMetrics.density).toInt(), banner.height)
        assertTrue(activity.cards()!!.height > banner.height)
        // back from settings, the search screen's new view gets a banner of its own
        Screens.goTo(activity, R.id.navigation_settings)
        // Back returns to search, whose view is created anew.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.waitForCards()
        val again = activity.findViewById<android.view.ViewGroup>(R.id.fragment_search_container_ads).getChildAt(0) as AdView
        // The banner must be a different AdView instance, with its size set.
        assertTrue(again !== banner && again.adSize != null)
    }

    @Test
    fun nothingFoundShowsTheEmptyState() {
        // a user who belongs to no community gives the search no group to go through
        Screens.reset(signedIn = false)
        VkTestApi.signIn(app, 9, "token-natalia")
        val activity = mainOn(R.id.navigation_search, configured = false)
        waitFor("empty state") { activity.findViewById<View>(R.id.fragment_search_tv_empty_title)?.visibility == View.VISIBLE }
    }

    @Test
    fun theAdAdapterPutsAnAdAtEverySeventhPositionUnlessAdsFail() {
        // Ten users plus one ad row after loadAd make the 11 items checked below.
        val users = (1..10).map { User(it) }
        val adapter = UserAdAdapter(users, View.OnClickListener { })
        adapter.loadAd(app, 300, 400)
        val list = RecyclerView(app).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(app); this.adapter = adapter }
        // The list is not attached to a window, so this helper scrolls to a position and measures
        // and lays it out at 300 × 400 by hand. That makes the row's view exist to be returned.
        fun row(position: Int): View {
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 300, 400)
            return list.layoutManager!!.findViewByPosition(position)!!
        }
        fun shown(position: Int) = row(position).findViewById<TextView>(R.id.item_user_search_tv_user_id).text.toString()
        // Position 7, the eighth row, holds the ad.
        assertTrue(row(7).findViewById<android.view.ViewGroup>(R.id.item_ad_search_container_ads).getChildAt(0) is AdView)
        assertEquals(11, adapter.itemCount)
        // every row is bound again, as when the list changes: the ad counts once and each user keeps their row
        adapter.notifyDataSetChanged()
        row(7)
        assertEquals(11, adapter.itemCount)
        // Before the ad at 7, position p shows user p + 1; after it, position p shows user p. So
        // positions 0, 6, 8 and 10 show users 1, 7, 8 and 10.
        assertEquals(listOf("1", "7", "8", "10"), listOf(0, 6, 8, 10).map { shown(it) })
        // a reload fails where an ad row was laid out: the row comes back as a user's
        AdView.failLoads = true
        adapter.loadAd(app, 300, 400)
        // Idling the main looper delivers the failed load before the rows are bound again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        adapter.notifyDataSetChanged()
        assertTrue(row(7).findViewById<TextView>(R.id.item_user_search_tv_user_id) != null)

        // A second adapter whose only load fails. Its position 7 holds user 8, so no ad row was
        // inserted.
        val failing = UserAdAdapter(users, View.OnClickListener { })
        failing.loadAd(app, 300, 400)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Creates and binds the holder directly, without laying out a list.
        val user = failing.createViewHolder(list, failing.getItemViewType(7))
        failing.bindViewHolder(user, 7)
        assertEquals("8", user.itemView.findViewById<TextView>(R.id.item_user_search_tv_user_id).text.toString())
        // Switched back off so that later tests load ads.
        AdView.failLoads = false
    }

    @Test
    fun savingVisitingAndResettingCards() {
        Screens.reset()
        val activity = searchWithCards()
        val first = activity.topCard().findViewById<TextView>(R.id.item_user_search_tv_user_id).text.toString().toInt()
        activity.topCard().findViewById<View>(R.id.item_user_search_tv_save).performClick()
        // Saving a card also marks that user visited.
        waitFor("saved") { stored(first).isSaved && stored(first).isVisited }

        // a drag to the left past the threshold swipes the next card away as visited
        val second = activity.topCard().findViewById<TextView>(R.id.item_user_search_tv_user_id).text.toString().toInt()
        val stack = activity.cards()!!
        // The drag starts at the stack's centre, moves 40% of its width to the left in one move,
        // then lifts there.
        val x = stack.width / 2f
        val y = stack.height / 2f
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - stack.width * 0.4f, MotionEvent.ACTION_UP to x - stack.width * 0.4f)
            .forEach { (action, at) -> stack.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at, y, 0)) }
        waitFor("visited") { stored(second).isVisited && !stored(second).isSaved }
        // Takes the latest card_swipe analytics event, whose bundle holds the direction.
        val swipe = com.google.firebase.analytics.FirebaseAnalytics.getInstance(app).events.last { it.first == "card_swipe" }.second
        assertEquals("left", swipe.getString("direction"))

        // Clicking the top card's name leads to a Done toast. After it, the first user, saved and
        // visited, is no longer visited.
        activity.topCard().findViewById<View>(R.id.item_user_search_tv_name).performClick()
        waitFor("reset") { ShadowToast.getTextOfLatestToast() == "Done" }
        assertFalse(stored(first).isVisited)
    }

    @Test
    fun sendLikesAndOpensTheProfileAndCheckPhotoOpensTheImageSearch() {
        Screens.reset()
        val activity = searchWithCards()
        val top = activity.topCard()
        val id = top.findViewById<TextView>(R.id.item_user_search_tv_user_id).text.toString().toInt()
        // Send opens the profile with a VIEW intent and marks the user liked.
        top.findViewById<View>(R.id.item_user_search_btn_send).performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, profile.action)
        assertEquals("https://vk.com/id$id", profile.dataString)
        waitFor("liked") { stored(id).isLiked }

        top.findViewById<View>(R.id.item_user_search_tv_check_photo).performClick()
        // The image-search intent carries the stored photo value, URI-encoded.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains(android.net.Uri.encode(stored(id).photo)))
    }

    @Test
    fun errorFiveWhileSignedInSignsOutToWelcome() {
        Screens.reset(signedIn = false)
        VkTestApi.signIn(app, 42, "stolen")
        val activity = Screens.run { newDesign(false); org.robolectric.Robolectric.buildActivity(MainContainerActivity::class.java).setup().get() }
        Screens.goTo(activity, R.id.navigation_settings)
        Screens.goTo(activity, R.id.navigation_search)
        waitFor("signed out") { activity.isFinishing }
        assertFalse(VK.isLoggedIn())
        val welcome = shadowOf(app).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, welcome.component?.className)
        // getIntExtra returns its default 0 when the extra is absent, so reading 1 shows the
        // reason was set.
        assertEquals(1, welcome.getIntExtra("reason", 0))
    }

    @Test
    fun noNetworkShowsTheErrorDialogWhoseOkReloadsSearch() {
        Screens.reset()
        val activity = searchWithCards()
        val fragment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment
        // A null active network makes the app see no connection from this point on.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Leaving search and coming back makes the search fragment run its checks again.
        Screens.goTo(activity, R.id.navigation_settings)
        Screens.goTo(activity, R.id.navigation_search)
        waitFor("error dialog") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Once OK is pressed, idling the main looper lets the search fragment be replaced with a
        // new one.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The navigation host's primary fragment is the screen currently shown.
        val reloaded = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment
        assertEquals(com.ralbedex.vkdating.views.fragments.SearchFragment::class.java, reloaded!!::class.java)
        assertNotSame(fragment, reloaded)
    }

    @Test
    fun aSettingsChangeAfterASearchMovesThePendingPeopleOutThenSearchAndExitWork() {
        Screens.reset()
        val activity = searchWithCards()
        // the search goes on in the background (its screen stays on the back stack) until it ends
        searchEnded()
        Screens.goTo(activity, R.id.navigation_settings)
        // Choosing another sex counts as a settings change and starts the invalidation.
        activity.findViewById<Spinner>(R.id.fragment_settings_s_sex).choose(1)
        waitFor("invalidated") { ConstantStrings.INVALIDATION_NEW_USERS_COMPLETED in logs }
        // The default is true, so reading false shows the invalidation reset the flag.
        assertFalse(prefs.getBoolean(ConstantStrings.SETTINGS_CHANGED, true))
        // Invalidation empties both the searched groups and the unvisited users.
        assertTrue(runBlocking { repository().loadSearchedGroups().isEmpty() && repository().loadUnvisitedUsers().isEmpty() })

        // Clearing the log lets searchEnded below wait for this search's end rather than the first
        // one's.
        logs.clear()
        Screens.goTo(activity, R.id.navigation_search)
        activity.waitForCards()
        assertEquals(listOf(2, 4), activity.shownIds()) // the women of the first community on top
        searchEnded()
        activity.onMenuItemClick(RoboMenuItem(R.id.action_exit))
        waitFor("finished") { activity.isFinishing }
        assertTrue(runBlocking { repository().loadAllUsers().isEmpty() })
    }

    @Test
    fun afterASettingsChangeSearchWaitsForTheInvalidation() {
        Screens.reset()
        val activity = mainOn(R.id.navigation_settings)
        waitFor("the settings' invalidation") { ConstantStrings.NO_NEW_USERS_FOR_INVALIDATION in logs }
        // Setting the flag directly makes search find an invalidation pending when it opens.
        prefs.edit().putBoolean(ConstantStrings.SETTINGS_CHANGED, true).apply()
        Screens.goTo(activity, R.id.navigation_search)
        // Only the adapter is awaited here; the checks that follow are on the log order.
        waitFor("cards") { (activity.cards()?.adapter?.itemCount ?: 0) > 0 }
        val waited = logs.indexOf(ConstantStrings.INVALIDATION_DETECTED_WAITING_FOR_THE_END)
        // The log order shows the sequence: the users request started first, the invalidation was
        // then detected and waited for, and users were requested again after it ended.
        assertTrue(waited >= 0 && logs.indexOf(ConstantStrings.INVALIDATION_ENDED_REQUEST_FOR_USERS) > waited)
        assertTrue(logs.indexOf(ConstantStrings.START_USERS_GET) < waited)
    }
}
