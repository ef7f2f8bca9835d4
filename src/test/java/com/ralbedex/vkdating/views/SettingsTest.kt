/*
 * Robolectric tests of the settings screen. Each test calls Screens.reset so no earlier test's
 * graph, database, analytics events or crash logs leak in, then opens the main activity on the
 * settings tab with mainOn. The tests drive spinners and clickable labels, then read the results
 * back from the app's shared preferences, the analytics event list and the crash-log list. Writes
 * that finish later are polled with waitFor, and choose idles the main looper so a spinner reports
 * its selection.
 */
package com.ralbedex.vkdating.views

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.strings.ConstantStrings
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testing.Screens
import testing.Screens.choose
import testing.Screens.mainOn
import testing.Screens.waitFor

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences file named by PREFERENCES_NAME; every check on a stored choice reads it, so
     * it must be the file the screen writes.
     */
    private val prefs = app.getSharedPreferences(ConstantStrings.PREFERENCES_NAME, Context.MODE_PRIVATE)

    private fun MainContainerActivity.spinner(id: Int) = findViewById<Spinner>(id)

    @Test
    fun choicesAreStoredUnderTheKeysTheSearchReadsAndTheFirstChangeInvalidates() {
        Screens.reset()
        val activity = mainOn(R.id.navigation_settings)
        activity.spinner(R.id.fragment_settings_s_sex).choose(1)
        // Polled rather than asserted at once, since the write may land after choose has finished
        // idling the looper.
        waitFor("sex") { prefs.getInt(ConstantStrings.SEX, 0) == 1 }
        // the first change flags the settings as changed and runs the invalidation, which clears the flag
        val logs = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().logs
        // Either message shows that the invalidation run has ended, whether or not there were
        // users to invalidate; reset cleared the log list, so only this test's run can match.
        waitFor("invalidated") { ConstantStrings.INVALIDATION_NEW_USERS_COMPLETED in logs || ConstantStrings.NO_NEW_USERS_FOR_INVALIDATION in logs }
        // The default is true, so a missing key fails here: the flag has to be written back as
        // false.
        assertFalse(prefs.getBoolean(ConstantStrings.SETTINGS_CHANGED, true))

        activity.spinner(R.id.fragment_settings_s_activity).choose(2)
        // The stored value is the spinner position itself: position 2 stores 2.
        assertEquals(2, prefs.getInt(ConstantStrings.LAST_ONLINE, 0))
        activity.findViewById<View>(R.id.fragment_settings_tv_only_photo).performClick()
        assertTrue(prefs.getBoolean(ConstantStrings.ONLY_PHOTO, false))
        activity.findViewById<View>(R.id.fragment_settings_tv_only_message).performClick()
        assertTrue(prefs.getBoolean(ConstantStrings.ONLY_MESSAGE, false))

        val relations = activity.findViewById<View>(R.id.settings_g_relations)
        // The label toggles the group: the first click shows it and the second click hides it
        // again.
        activity.findViewById<View>(R.id.fragment_settings_tv_relations_label).performClick()
        assertEquals(View.VISIBLE, relations.visibility)
        activity.findViewById<View>(R.id.fragment_settings_tv_relations_active_search).performClick()
        assertTrue(prefs.getBoolean(ConstantStrings.RELATIONS_ACTIVE_SEARCH, false)) // the validator's code 6: VK's "actively searching"
        activity.findViewById<View>(R.id.fragment_settings_tv_relations_label).performClick()
        assertEquals(View.GONE, relations.visibility)

        // Pauses the fragment that the nav host inside the activity's primary fragment shows,
        // which is the settings fragment; the leave event is read right after.
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!.onPause()
        // The last event with this name is taken, so any earlier ones don't matter; its bundle
        // must carry the only-photo choice clicked above.
        val left = FirebaseAnalytics.getInstance(app).events.last { it.first == "settings_left_with_criteria" }.second
        assertTrue(left.getBoolean(ConstantStrings.ONLY_PHOTO))
    }

    @Test
    fun theAgeSpinnersTrimEachOther() {
        Screens.reset()
        val activity = mainOn(R.id.navigation_settings)
        val from = activity.spinner(R.id.fragment_settings_s_from)
        val to = activity.spinner(R.id.fragment_settings_s_to)
        // Position 0 holds no bound, as the last step shows; position 3 stores "20", and the "to"
        // list is then rebuilt to start at 20 at index 1.
        from.choose(3)
        assertEquals("20", prefs.getString(ConstantStrings.AGE_FROM, null))
        assertEquals("20", to.adapter.getItem(1).toString())
        // Counting from 20 at index 1, index 3 is 22; the "from" list is then cut so that its last
        // item is 22.
        to.choose(3)
        assertEquals("22", prefs.getString(ConstantStrings.AGE_TO, null))
        assertEquals("22", from.adapter.getItem(from.adapter.count - 1).toString())
        from.choose(0)
        // Choosing position 0 removes the key, so the search gets no lower age.
        assertNull(prefs.getString(ConstantStrings.AGE_FROM, null))
    }

    @Test
    fun aCountryThenACityFromTheDialogAndAnyCountryDisablesTheCity() {
        Screens.reset()
        val activity = mainOn(R.id.navigation_settings)
        val country = activity.spinner(R.id.fragment_settings_s_country)
        // Waits for the four loaded entries, the first of which is the any-country item checked
        // next.
        waitFor("countries") { country.adapter.count == 4 }
        assertEquals(app.getString(R.string.any_country), country.adapter.getItem(0))
        country.choose(1)
        waitFor("country id") { prefs.getInt(ConstantStrings.SELECTED_COUNTRY_ID, 0) == 1 }
        assertEquals("Россия", prefs.getString(ConstantStrings.COUNTRY, null))

        val city = activity.findViewById<TextView>(R.id.fragment_settings_tv_city_title)
        // The city title can be clicked only once a real country is chosen.
        assertTrue(city.hasOnClickListeners())
        city.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // typed a letter at a time, as the search waits for single-letter edits
        dialog.findViewById<EditText>(R.id.view_dialog_city_et_search).setText("С")
        dialog.findViewById<EditText>(R.id.view_dialog_city_et_search).append("а")
        val results = dialog.findViewById<RecyclerView>(R.id.view_dialog_city_rv_results)
        // "Са" matches two cities in the data. Both the item count and the laid-out children are
        // awaited, because children are clicked next.
        waitFor("cities") { results.adapter!!.itemCount == 2 && results.childCount == 2 }
        // The result order is not assumed, so the row is found by its title.
        val samara = (0 until 2).map { results.getChildAt(it) }.first { it.findViewById<TextView>(R.id.item_city_title).text == "Самара" }
        samara.performClick()
        assertEquals("Самара", prefs.getString(ConstantStrings.CITY, null))
        // The city id is stored as a string, not an int.
        assertEquals("3", prefs.getString(ConstantStrings.CITY_ID, null))
        assertFalse(dialog.isShowing)

        country.choose(0)
        // Choosing the any-country entry removes the city title's listener and puts back the
        // any-city text.
        assertFalse(city.hasOnClickListeners())
        assertEquals(app.getString(R.string.any_city), city.text.toString())
        // the search then looks in every country and city
        assertEquals(app.getString(R.string.any_country), prefs.getString(ConstantStrings.COUNTRY, null))
        assertEquals(0, prefs.getInt(ConstantStrings.SELECTED_COUNTRY_ID, 0))
        assertEquals("", prefs.getString(ConstantStrings.CITY_ID, null))
    }
}
