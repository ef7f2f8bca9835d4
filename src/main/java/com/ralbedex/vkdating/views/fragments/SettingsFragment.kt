/*
 * Shows the user's search filters (age range, sex, country and city, last-online period, profile
 * flags and relationship flags) and saves each change to SharedPreferences at once, through one
 * shared editor. Injection happens in onCreate, and the views, adapters, editor and listeners are
 * set up in onViewCreated. So click, selection and preference callbacks only work once
 * onViewCreated has run. The first stored change after the view is set up marks the settings as
 * changed and asks the host activity's view model to invalidate. Countries, cities and errors come
 * from SettingsViewModel LiveData, and onPause sends the current criteria to Firebase Analytics.
 */
package com.ralbedex.vkdating.views.fragments

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import app.util.gone
import app.util.visible
import com.vk.api.sdk.VK
import dagger.internal.Preconditions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.cache.CacheHolder
import app.cache.AppComponent
import app.cache.context.ContextHolder
import app.cache.context.ApplicationContextHolder
import app.validation.AccessKeyType
import app.strings.ConstantStrings
import app.viewmodel2.SettingsViewModel
import app.user.search.CityListAdapter
import app.user.search.RangeSpinnerAdapter
import app.ui.base.BaseMessageFragment
import app.ui.callbacks.CountryPreferenceLambda
import app.ui.callbacks.DebouncedTextWatcher
import app.ui.callbacks.ListObserver
import app.ui.callbacks.PreferenceIntObserver
import app.ui.callbacks.CountrySpinnerObserver
import app.ui.callbacks.SettingsSelfCallback

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.WelcomeActivity
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import com.vk.api.sdk.exceptions.VKApiCodes
import com.vk.api.sdk.exceptions.VKApiExecutionException

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main_container.*
import kotlinx.android.synthetic.main.fragment_settings.*
import kotlinx.android.synthetic.main.item_city.view.*
import kotlinx.android.synthetic.main.view_dialog_city.*

class SettingsFragment : BaseMessageFragment(),
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /** What the settings' dialog callback reloads. */
    class SettingsSelfHandler(val settingsFragment: SettingsFragment)

    // Filled by the app component in onCreate. Every saved filter is read from it, and
    // onViewCreated registers this fragment as its change listener.
    @Inject lateinit var preferences: SharedPreferences
    // Read only for the "ad_search_new_design" flag in onViewCreated.
    @Inject lateinit var remoteConfig: FirebaseRemoteConfig

    // One editor, made in onViewCreated and reused by every handler. Each apply() commits every
    // put staged on it so far, so a put without apply is committed by the next apply on this
    // editor.
    lateinit var preferencesEdit: SharedPreferences.Editor

    // The lower age bound. onItemSelected rebuilds it from adapterTo when the upper bound changes.
    lateinit var adapterFrom: RangeSpinnerAdapter
    // The upper age bound. onItemSelected rebuilds it from adapterFrom and sets its offset when
    // the lower bound changes.
    lateinit var adapterTo: RangeSpinnerAdapter
    // Holds only the saved country until the view model delivers the country list.
    lateinit var adapterCountry: ArrayAdapter<String>
    // Replaced with a new dialog on each tap of the city title. A city row click cancels whichever
    // dialog is current.
    lateinit var dialog: Dialog

    // Scoped to this fragment, so it lives as long as the fragment and not just its view.
    val viewModel: SettingsViewModel by viewModels()

    // Guards a branch in onSharedPreferenceChanged so that it runs at most once per fragment
    // instance, even across view recreation. The persistent "first_invalidate" key covers the very
    // first change across all instances.
    private var firstInvalidation = true

    // Set in onViewCreated; onPause and onSharedPreferenceChanged depend on that having happened.
    lateinit var firebaseAnalytics: FirebaseAnalytics

    // Sends "settings_left_with_criteria" each time the fragment pauses. The values are read from
    // preferences, not from the views, so they show what was last saved.
    override fun onPause() {
        super.onPause()

        val bundle = Bundle()

        // AGE_FROM and AGE_TO are removed when the first spinner entry is picked (putString with
        // null removes the key), so "any" then stands in for them.
        bundle.putString(ConstantStrings.AGE_FROM, preferences.getString(ConstantStrings.AGE_FROM, "any"))
        bundle.putString(ConstantStrings.AGE_TO, preferences.getString(ConstantStrings.AGE_TO, "any"))
        // The stored index maps 1 to "woman" and 2 to "man". Any other value, 0 or the -1 that
        // indexOf gives for an unmatched item, becomes "other".
        bundle.putString(ConstantStrings.SEX, when (preferences.getInt(ConstantStrings.SEX, 0)) {
            1 -> "woman"
            2 -> "man"
            else -> "other"
        })
        // The first entry of R.array.any_county is the same value onItemSelected treats as no
        // country chosen.
        bundle.putString(ConstantStrings.COUNTRY, preferences.getString(ConstantStrings.COUNTRY, resources.getStringArray(R.array.any_county)[0]))
        bundle.putString(ConstantStrings.CITY, preferences.getString(ConstantStrings.CITY, resources.getString(R.string.any_city)))
        // LAST_ONLINE holds an index into R.array.last_online. 0, 1 and 2 get labels, and any
        // other value, including -1, falls to the else text.
        bundle.putString(ConstantStrings.LAST_ONLINE, when (preferences.getInt(ConstantStrings.LAST_ONLINE, 0)) {
            0 -> "Month"
            1 -> "Week"
            2 -> "Day"
            else -> "wtf with value, update it!"
        })

        // These defaults of false match the ones onViewCreated uses to restore the checkboxes.
        bundle.putBoolean(ConstantStrings.ONLY_PHOTO, preferences.getBoolean(ConstantStrings.ONLY_PHOTO, false))
        bundle.putBoolean(ConstantStrings.ONLY_MESSAGE, preferences.getBoolean(ConstantStrings.ONLY_MESSAGE, false))
        bundle.putBoolean(ConstantStrings.ONLY_FRIEND, preferences.getBoolean(ConstantStrings.ONLY_FRIEND, false))
        bundle.putBoolean(ConstantStrings.ONLY_OPEN_PROFILE, preferences.getBoolean(ConstantStrings.ONLY_OPEN_PROFILE, false))
        bundle.putBoolean(ConstantStrings.NON_FRIEND, preferences.getBoolean(ConstantStrings.NON_FRIEND, false))
        bundle.putBoolean(ConstantStrings.NON_COMMON_FRIENDS, preferences.getBoolean(ConstantStrings.NON_COMMON_FRIENDS, false))

        firebaseAnalytics.logEvent("settings_left_with_criteria", bundle)
    }

    // Builds the app component once and caches it in CacheHolder, then injects this fragment. This
    // has to happen before onViewCreated, which reads the injected preferences and remoteConfig.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Build the app component on first use, then inject this fragment
        val context = requireContext().applicationContext
        // Both holders get the application context, not the activity, so the cached component does
        // not hold this screen's activity.
        if (CacheHolder.appComponent == null) {
            val contextHolder = ContextHolder(context)
            val applicationContextHolder = ApplicationContextHolder(context)
            // Dagger's check throws at once if a holder is null, instead of building a component
            // with a missing dependency.
            Preconditions.checkBuilderRequirement(contextHolder, ContextHolder::class.java)
            Preconditions.checkBuilderRequirement(applicationContextHolder, ApplicationContextHolder::class.java)
            CacheHolder.appComponent = AppComponent(applicationContextHolder, contextHolder, null)
        }
        // Non-null here: it was set by an earlier call or by the block just above.
        CacheHolder.appComponent!!.inject(this)
    }

    // Runs on the first stored change after onViewCreated registers the listener. The parameter
    // shadows the field, which is why the body uses this.preferences.
    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        key: String?) {
        // Unregistering first means the writes below do not call this method again, and later
        // edits on this view do not repeat it.
        this.preferences.unregisterOnSharedPreferenceChangeListener(this)
        // Committed through the shared editor, together with any puts still staged on it.
        preferencesEdit.putBoolean(ConstantStrings.SETTINGS_CHANGED, true).apply()

        (activity as? MainContainerActivity)?.viewModel?.invalidate()
        // On a fresh install "first_invalidate" is missing and defaults to true, so the first
        // change only stores false. On a later view's first change the else-if runs, if this
        // fragment instance has not done it yet, and turns on FIRST_SEARCH_ENABLED.
        if (this.preferences.getBoolean("first_invalidate", true)) {
            preferencesEdit.putBoolean("first_invalidate", false).apply()
        } else if (firstInvalidation) {
            firstInvalidation = false
            FirebaseCrashlytics.getInstance().log(ConstantStrings.ENABLE_FIRST_SEARCH_BECAUSE_OF_INVALIDATION)

            this.preferences.edit().putBoolean(ConstantStrings.FIRST_SEARCH_ENABLED, true)
                .apply()

            firebaseAnalytics.logEvent("settings_invalidate", Bundle())
        }
    }

    // The synthetic view accessors used in the handlers resolve against this inflated layout.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        // Registered in onViewCreated; a view that is gone no longer counts changes made elsewhere.
        preferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroyView()
    }

    // Dispatches every click by view id. Each label toggles its paired checkbox and stores the new
    // checked state at once. For example, tapping the only-photo label while its box is unchecked
    // checks it and applies ONLY_PHOTO = true.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fragment_settings_tv_non_friend -> {
                fragment_settings_chb_non_friend.toggle()
                preferencesEdit.putBoolean(ConstantStrings.NON_FRIEND, fragment_settings_chb_non_friend.isChecked).apply()
            }
            R.id.fragment_settings_tv_non_common_friends -> {
                fragment_settings_chb_non_common_friends.toggle()
                preferencesEdit.putBoolean(ConstantStrings.NON_COMMON_FRIENDS, fragment_settings_chb_non_common_friends.isChecked).apply()
            }
            R.id.fragment_settings_tv_only_friend -> {
                fragment_settings_chb_only_friend.toggle()
                preferencesEdit.putBoolean(ConstantStrings.ONLY_FRIEND, fragment_settings_chb_only_friend.isChecked).apply()
            }
            R.id.fragment_settings_tv_only_message -> {
                fragment_settings_chb_only_message.toggle()
                preferencesEdit.putBoolean(ConstantStrings.ONLY_MESSAGE, fragment_settings_chb_only_message.isChecked).apply()
            }
            R.id.fragment_settings_tv_only_open_profile -> {
                fragment_settings_chb_only_open_profile.toggle()
                preferencesEdit.putBoolean(ConstantStrings.ONLY_OPEN_PROFILE, fragment_settings_chb_only_open_profile.isChecked).apply()
            }
            R.id.fragment_settings_tv_only_photo -> {
                fragment_settings_chb_only_photo.toggle()
                preferencesEdit.putBoolean(ConstantStrings.ONLY_PHOTO, fragment_settings_chb_only_photo.isChecked).apply()
            }

            // The relationship flags use the same toggle-and-store pattern, each label paired with
            // its own ConstantStrings key.
            R.id.fragment_settings_tv_relations_all_difficalt -> {
                fragment_settings_chb_relations_all_difficalt.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_ALL_DIFFICULT, fragment_settings_chb_relations_all_difficalt.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_active_search -> {
                fragment_settings_chb_relations_active_search.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_ACTIVE_SEARCH, fragment_settings_chb_relations_active_search.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_citysen_maried -> {
                fragment_settings_chb_relations_citysen_maried.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_CIVIL_MARRIAGE, fragment_settings_chb_relations_citysen_maried.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_has_friend -> {
                fragment_settings_chb_relations_has_friend.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_HAS_FRIEND, fragment_settings_chb_relations_has_friend.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_inlove -> {
                fragment_settings_chb_relations_inlove.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_IN_LOVE, fragment_settings_chb_relations_inlove.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_maried -> {
                fragment_settings_chb_relations_maried.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_MARRIED, fragment_settings_chb_relations_maried.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_non_maried -> {
                fragment_settings_chb_relations_non_maried.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_NON_MARRIED, fragment_settings_chb_relations_non_maried.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_non_set -> {
                fragment_settings_chb_relations_non_set.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_NON_SET, fragment_settings_chb_relations_non_set.isChecked).apply()
            }
            R.id.fragment_settings_tv_relations_pomolv -> {
                fragment_settings_chb_relations_pomolv.toggle()
                preferencesEdit.putBoolean(ConstantStrings.RELATIONS_ENGAGED, fragment_settings_chb_relations_pomolv.isChecked).apply()
            }
            // Expands or collapses the relationship group, turning the arrow to 180° when it opens
            // and back to 0° when it closes, over 300 ms. The open state lives only in the view's
            // visibility and is not saved.
            R.id.fragment_settings_tv_relations_label -> {
                if (settings_g_relations.isVisible) {
                    fragment_settings_iv_arrow_more.animate().rotation(0f).setDuration(300L)
                        .start()
                    settings_g_relations.gone()
                } else {
                    fragment_settings_iv_arrow_more.animate().rotation(180f).setDuration(300L)
                        .start()
                    settings_g_relations.visible()
                }
            }
            // Both buttons hard-cast the host, so this fragment requires MainContainerActivity as
            // its activity.
            R.id.fragment_settings_btn_exit -> {
                (activity as MainContainerActivity).logOut()
            }
            R.id.fragment_settings_btn_letter -> {
                (activity as MainContainerActivity).sendFeedbackEmail()
            }
            // A row in the city dialog. Its item_city_title and item_city_id text become CITY and
            // CITY_ID, and one apply commits both before the dialog closes.
            R.id.item_sity_container -> {
                fragment_settings_tv_city_title.text = v.item_city_title.text.toString()
                preferencesEdit.putString(ConstantStrings.CITY, v.item_city_title.text.toString())
                preferencesEdit.putString(ConstantStrings.CITY_ID, v.item_city_id.text.toString()).apply()
                dialog.cancel()
            }
            // Builds a new dialog each time, with its own CityListAdapter. Typing in the search
            // field goes through DebouncedTextWatcher to CountryPreferenceLambda with this
            // fragment.
            R.id.fragment_settings_tv_city_title -> {
                dialog = Dialog(requireContext(), R.style.DialogTheme)
                dialog.setContentView(R.layout.view_dialog_city)

                val adapter = CityListAdapter(this)

                dialog.view_dialog_city_rv_results.adapter = adapter
                dialog.view_dialog_city_rv_results.layoutManager =
                    LinearLayoutManager(context)

                dialog.view_dialog_city_et_search.addTextChangedListener(
                    DebouncedTextWatcher(
                    CountryPreferenceLambda(this)
                )
                )

                // Only the latest dialog's adapter is fed: the earlier dialogs' observers go first.
                viewModel.citiesLiveData.removeObservers(viewLifecycleOwner)
                viewModel.citiesLiveData.observe(viewLifecycleOwner, ListObserver(adapter))

                // The row clicks handled above cancel this same dialog instance.
                dialog.show()
            }
        }
    }

    // Handles every spinner, dispatching by parent id. A spinner also calls this for a selection
    // made from code, such as the ones restored in onViewCreated.
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        when (parent?.id) {
            // The To text chosen before is remembered, To is rebuilt, and that text is then found
            // again by getPosition. With adapterFrom.offset 0 and position 2, To becomes "??"
            // followed by adapterFrom.items from index 2 on, and its offset becomes 2.
            R.id.fragment_settings_s_from -> {
                val item = (adapterTo.getItem(fragment_settings_s_to.selectedItemPosition) as CharSequence)
                if (position > 0) {
                    adapterTo.clear()
                    val newList = ArrayList<CharSequence>().apply {
                        add("??")
                        addAll(adapterFrom.items.let {
                            it.subList(adapterFrom.offset + position, it.size)
                        })
                    }
                    adapterTo.addAll(newList)
                    adapterTo.offset =  position
                    // The saved lower bound is the shown text of the chosen row, so the selected
                    // view must be a TextView.
                    preferencesEdit.putString(ConstantStrings.AGE_FROM, (view as TextView).text.toString()).apply()
                } else {
                    // Position 0 gives To the full list and removes AGE_FROM.
                    adapterTo.clear()
                    adapterTo.addAll(adapterFrom.items)
                    preferencesEdit.putString(ConstantStrings.AGE_FROM, null).apply()
                }
                val selectedIndex = adapterTo.getPosition(item)
                fragment_settings_s_to.setSelection(selectedIndex)
            }
            // The From text chosen before is remembered, and From is rebuilt as the first position
            // + adapterTo.offset entries of adapterTo.items. With offset 2 and position 1, that is
            // the first 3 entries.
            R.id.fragment_settings_s_to -> {
                val item = (adapterFrom.getItem(fragment_settings_s_from.selectedItemPosition) as CharSequence)
                if (position > 0) {
                    adapterFrom.clear()
                    adapterFrom.addAll(adapterTo.items.let {
                        it.subList(0, position+adapterTo.offset)
                    })
                    preferencesEdit.putString(ConstantStrings.AGE_TO, (view as TextView).text.toString()).apply()
                } else {
                    adapterFrom.clear()
                    adapterFrom.addAll(adapterTo.items)
                    preferencesEdit.putString(ConstantStrings.AGE_TO, null).apply()
                }
                val selectedIndex = adapterFrom.getPosition(item)
                fragment_settings_s_from.setSelection(selectedIndex)
            }

            // Stores the index of the chosen text in R.array.sex. onViewCreated restores the
            // spinner by that same index.
            R.id.fragment_settings_s_sex -> {
                val select = fragment_settings_s_sex.selectedItem.toString()
                preferencesEdit.putInt(ConstantStrings.SEX, resources.getStringArray(R.array.sex).toList().indexOf(select)).apply()
            }

            // The first entry of R.array.any_county stands for no country. Choosing it greys out
            // the city title, removes its ripple and click listener, and shows the any-city text.
            R.id.fragment_settings_s_country -> {
                val select = (fragment_settings_s_country.adapter.getItem(fragment_settings_s_country.selectedItemPosition) as String)
                if (select == resources.getStringArray(R.array.any_county).toList()[0]) {
                    fragment_settings_tv_city_title.setTextColor(ContextCompat.getColor(requireContext(),
                        R.color.unactiveText))
                    fragment_settings_tv_city_title.background = null
                    fragment_settings_tv_city_title.setOnClickListener(null)
                    fragment_settings_tv_city_title.text = getString(R.string.any_city)
                    // Country and city are cleared for the search, which then looks everywhere.
                    if (select != preferences.getString(ConstantStrings.COUNTRY, select)) {
                        preferencesEdit.putString(ConstantStrings.CITY, "")
                        preferencesEdit.putString(ConstantStrings.CITY_ID, "")
                        preferencesEdit.putInt(ConstantStrings.SELECTED_COUNTRY_ID, 0)
                        preferencesEdit.putString(ConstantStrings.COUNTRY, select).apply()
                    }
                } else {
                    fragment_settings_tv_city_title.setTextColor(ContextCompat.getColor(requireContext(),
                        R.color.colorAccent))
                    viewModel.onCountryChosen(select)
                    if (select != preferences.getString(ConstantStrings.COUNTRY, resources.getStringArray(R.array.any_county)[0])) {
                        fragment_settings_tv_city_title.text = getString(R.string.any_city)
                        // These puts are committed with the country below.
                        preferencesEdit.putString(ConstantStrings.CITY, "")
                        preferencesEdit.putString(ConstantStrings.CITY_ID, "")
                    }
                    preferencesEdit.putString(ConstantStrings.COUNTRY, select).apply()
                    // Resolving with references followed gives the drawable id of the theme's
                    // selectable background, which restores the ripple removed in the no-country
                    // branch.
                    val outValue = TypedValue()
                    requireContext().theme
                        .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                    fragment_settings_tv_city_title.setBackgroundResource(outValue.resourceId)
                    fragment_settings_tv_city_title.setOnClickListener(this)
                }
            }
            // Stores the index of the chosen text in R.array.last_online. onPause maps indexes 0
            // to 2 to labels.
            R.id.fragment_settings_s_activity -> {
                val select = fragment_settings_s_activity.selectedItem.toString()
                val lastOnlineIndex =
                    resources.getStringArray(R.array.last_online).toList().indexOf(select)
                preferencesEdit.putInt(ConstantStrings.LAST_ONLINE, lastOnlineIndex).apply()
            }
        }
    }

    // Nothing is stored when a spinner loses its selection.
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    // The order matters. Analytics and the editor are set before any listener is attached, because
    // the handlers use both. Saved values are put on screen next, and the preference listener is
    // registered last.
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // onPause and onSharedPreferenceChanged both need this instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

        // Reports the screen under the class's simple name, used both as screen name and as class
        // override.
        firebaseAnalytics.setCurrentScreen(
            requireActivity(),
            SettingsFragment::class.java.simpleName,
            SettingsFragment::class.java.simpleName
        )

        // Marks Settings as the checked item in the host activity's navigation view, which again
        // requires MainContainerActivity.
        val navView = (activity as MainContainerActivity).nav_view
        val menuItem = navView.menu.findItem(R.id.navigation_settings)
        menuItem.isChecked = true

        // Under this remote flag, the feedback and logout buttons are shown through visible(), as is
        // done for the relations group.
        if (remoteConfig.getBoolean("ad_search_new_design")) {
            fragment_settings_btn_letter.visible()
            fragment_settings_btn_exit.visible()
        }

        // One observer for errors from the view model. It logs a Crashlytics breadcrumb before
        // choosing how to react.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { e ->
            FirebaseCrashlytics.getInstance().log(ConstantStrings.RECEIVED_ERROR_WHILE_CHECK_NETWORK_IN_OBSERVER)
            when {
                // Code 5 from the VK API together with VK.isLoggedIn() sends the user back to the welcome
                // screen with the another-IP access key and closes this activity; any other error
                // only shows a message.
                e is VKApiExecutionException &&
                        e.code == VKApiCodes.CODE_AUTHORIZATION_FAILED &&
                        VK.isLoggedIn() -> {
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.THIS_IP_ERROR)
                    VK.logout()

                    WelcomeActivity.start(
                        requireContext(),
                        AccessKeyType.ACCESS_FROM_ANOTHER_IP_KEY
                    )
                    activity?.finish()
                }
                else -> showErrorDialog(SettingsSelfCallback(SettingsSelfHandler(this)))
            }
        }

        // It is created before any listener is attached, so no handler can reach the lateinit
        // editor before it exists.
        preferencesEdit = preferences.edit()

        // Each adapter gets its own list from toList(), so rebuilding one does not touch the
        // other's list.
        adapterFrom = RangeSpinnerAdapter(
            requireContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.age).toList()
        )
        adapterFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        adapterTo = RangeSpinnerAdapter(
            requireContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.age).toList()
        )
        adapterTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Starts with only the saved country; the full list arrives from the view model
        adapterCountry = ArrayAdapter(
            requireContext(),
            R.layout.item_spinner,
            listOf(
                preferences.getString(
                    ConstantStrings.COUNTRY,
                    resources.getStringArray(R.array.any_county)[0]
                ) ?: resources.getStringArray(R.array.any_county)[0]
            )
        )
        // The spinner uses the platform's simple drop-down row, while its closed view uses
        // item_spinner.
        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        fragment_settings_s_from.adapter = adapterFrom
        fragment_settings_s_to.adapter = adapterTo
        fragment_settings_s_country.adapter = adapterCountry




        // One listener serves all five spinners; onItemSelected tells them apart by parent id.
        fragment_settings_s_from.onItemSelectedListener = this
        fragment_settings_s_to.onItemSelectedListener = this
        fragment_settings_s_sex.onItemSelectedListener = this
        fragment_settings_s_country.onItemSelectedListener = this
        fragment_settings_s_activity.onItemSelectedListener = this

        // Clickable to begin with; the no-country branch of onItemSelected removes this listener.
        fragment_settings_tv_city_title.setOnClickListener(this)

        // Only the labels get click listeners; each one toggles its paired checkbox in onClick.
        fragment_settings_tv_only_photo.setOnClickListener(this)
        fragment_settings_tv_only_message.setOnClickListener(this)
        fragment_settings_tv_only_friend.setOnClickListener(this)
        fragment_settings_tv_only_open_profile.setOnClickListener(this)
        fragment_settings_tv_non_friend.setOnClickListener(this)
        fragment_settings_tv_non_common_friends.setOnClickListener(this)

        fragment_settings_tv_relations_label.setOnClickListener(this)

        fragment_settings_tv_relations_non_set.setOnClickListener(this)
        fragment_settings_tv_relations_non_maried.setOnClickListener(this)
        fragment_settings_tv_relations_has_friend.setOnClickListener(this)
        fragment_settings_tv_relations_pomolv.setOnClickListener(this)
        fragment_settings_tv_relations_maried.setOnClickListener(this)
        fragment_settings_tv_relations_all_difficalt.setOnClickListener(this)
        fragment_settings_tv_relations_active_search.setOnClickListener(this)
        fragment_settings_tv_relations_inlove.setOnClickListener(this)
        fragment_settings_tv_relations_citysen_maried.setOnClickListener(this)

        fragment_settings_btn_letter.setOnClickListener(this)
        fragment_settings_btn_exit.setOnClickListener(this)

        // Country id values go to a PreferenceIntObserver built with this fragment, tied to the
        // view's lifecycle.
        viewModel.countryIdLiveData.removeObservers(viewLifecycleOwner)
        viewModel.countryIdLiveData.observe(viewLifecycleOwner, PreferenceIntObserver<Int>(this))

        viewModel.onActivityCreated()

        viewModel.countriesLiveData.removeObservers(viewLifecycleOwner)
        // Country list updates go to a CountrySpinnerObserver built with this fragment.
        viewModel.countriesLiveData.observe(viewLifecycleOwner, CountrySpinnerObserver(this))

        // Both age spinners still hold the full list here, so a stored text is found by
        // getPosition. A missing key falls back to the first age entry, which is position 0.
        fragment_settings_s_from.setSelection(
            adapterFrom.getPosition(
                preferences.getString(
                    ConstantStrings.AGE_FROM,
                    resources.getStringArray(R.array.age)[0]
                )
            )
        )
        fragment_settings_s_to.setSelection(
            adapterTo.getPosition(
                preferences.getString(
                    ConstantStrings.AGE_TO,
                    resources.getStringArray(R.array.age)[0]
                )
            )
        )
        // SEX is stored as a position in R.array.sex, so it is used directly as a selection index.
        fragment_settings_s_sex.setSelection(preferences.getInt(ConstantStrings.SEX, 0))

        // A country change stores an empty CITY, and isNullOrBlank turns that back into the
        // any-city text.
        preferences.getString(ConstantStrings.CITY, resources.getString(R.string.any_city)).let {
            fragment_settings_tv_city_title.text =
                if (it.isNullOrBlank()) resources.getString(R.string.any_city) else it
        }


        // LAST_ONLINE is likewise a stored position, used directly as a selection index.
        fragment_settings_s_activity.setSelection(preferences.getInt(ConstantStrings.LAST_ONLINE, 0))

        // Setting isChecked from code does not go through onClick, so restoring the boxes writes
        // nothing.
        fragment_settings_chb_only_photo.isChecked = preferences.getBoolean(ConstantStrings.ONLY_PHOTO, false)
        fragment_settings_chb_only_message.isChecked =
            preferences.getBoolean(ConstantStrings.ONLY_MESSAGE, false)
        fragment_settings_chb_only_friend.isChecked =
            preferences.getBoolean(ConstantStrings.ONLY_FRIEND, false)
        fragment_settings_chb_only_open_profile.isChecked =
            preferences.getBoolean(ConstantStrings.ONLY_OPEN_PROFILE, false)
        fragment_settings_chb_non_friend.isChecked = preferences.getBoolean(ConstantStrings.NON_FRIEND, false)
        fragment_settings_chb_non_common_friends.isChecked =
            preferences.getBoolean(ConstantStrings.NON_COMMON_FRIENDS, false)

        fragment_settings_chb_relations_non_set.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_NON_SET, false)
        fragment_settings_chb_relations_non_maried.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_NON_MARRIED, false)
        fragment_settings_chb_relations_has_friend.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_HAS_FRIEND, false)
        fragment_settings_chb_relations_pomolv.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_ENGAGED, false)
        fragment_settings_chb_relations_maried.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_MARRIED, false)
        fragment_settings_chb_relations_all_difficalt.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_ALL_DIFFICULT, false)
        fragment_settings_chb_relations_active_search.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_ACTIVE_SEARCH, false)
        fragment_settings_chb_relations_inlove.isChecked = preferences.getBoolean(ConstantStrings.RELATIONS_IN_LOVE, false)
        fragment_settings_chb_relations_citysen_maried.isChecked =
            preferences.getBoolean(ConstantStrings.RELATIONS_CIVIL_MARRIAGE, false)

        // This is paired with the unregister in onDestroyView, and onSharedPreferenceChanged also
        // drops it after its first call.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

}
