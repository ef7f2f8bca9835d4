/*
 * Shows a swipeable card stack of VK user profiles: a right swipe saves the profile through
 * SearchViewModel, a left swipe marks it visited, and both are logged to Firebase Analytics.
 * onViewCreated registers the error and network observers, then loads the first page either at
 * once or after the host activity reports that invalidation has finished. The remote config flag
 * ad_search_new_design picks the mode: when on, a banner AdView sits above a plain UserAdapter;
 * when off, UserAdAdapter is used and its loadAd gets the card size measured in onCardAppeared.
 * onCardAppeared stores the top card view in cardItem, which the swipe, drag and click handlers
 * read to find the current user. onCardDisappeared appends the next page once the stack gets
 * within half the first page's size of its end.
 */
package com.ralbedex.vkdating.views.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.cache.CacheHolder
import app.model.User
import app.ui.base.BaseMessageFragment
import app.ui.callbacks.SearchPrimarySelfCallback
import app.ui.callbacks.SearchSecondarySelfCallback
import app.user.search.UserAdAdapter
import app.user.search.UserAdapter
import app.validation.AccessKeyType
import app.validation.CountHolder
import app.validation.Placeholder
import app.validation.ProfileDiffCallback
import app.strings.ConstantStrings
import app.viewmodel2.SearchViewModel

import app.util.gone
import app.util.visible
import com.vk.api.sdk.VK
import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.WelcomeActivity
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import com.vk.api.sdk.exceptions.VKApiCodes
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod

import kotlinx.android.synthetic.main.fragment_search_new.*
import kotlinx.android.synthetic.main.item_user_search.view.*

class SearchFragment : BaseMessageFragment(), View.OnClickListener, CardStackListener {

    /** What the search's dialog callbacks reload: the screen entered, or one left by a filter. */
    class SearchEntryHandler(val searchFragment: SearchFragment)
    // Goes to SearchSecondarySelfCallback when checkNetwork reports no network, while
    // SearchEntryHandler goes to SearchPrimarySelfCallback on errors from the view model.
    class SearchFilterHandler(val searchFragment: SearchFragment)

    // Nothing is done when a drag is released short of the swipe threshold.
    override fun onCardCanceled() {}

    // Analytics names for swipes: onCardSwiped logs card_swipe with direction set to left or
    // right.
    private val swipeEventName = "card_swipe"
    private val swipeDirectionParam = "direction"
    private val swipeLeftValue = "left"
    private val swipeRightValue = "right"

    // Resolved lazily on first use in onViewCreated, so after onCreate has assigned
    // defaultViewModelFactory.
    private val viewModel: SearchViewModel by viewModels()
    // loadUsers assigns just one of adapter and adapterWithAd, chosen by ad_search_new_design
    // (true gives adapter). Both are lateinit, so code that touches one must check the same flag,
    // or it throws UninitializedPropertyAccessException.
    private lateinit var adapter: UserAdapter
    private lateinit var adapterWithAd: UserAdAdapter
    private lateinit var manager: CardStackLayoutManager
    // Top card view, assigned in onCardAppeared and read by the swipe, drag, rewind and click
    // handlers; reading it before the first card appears throws.
    private lateinit var cardItem: View
    // Cleared when a page request starts, so repeated onCardDisappeared calls do not start
    // overlapping loads; it is set back to true only by a non-empty page.
    private var canLoadMore = true
    // Half the size of the first page and never updated by loadMoreUsers. For example, a first
    // page of 20 gives 10, so loading starts at topPosition 10; after 20 more users arrive (40 in
    // all), the next load starts at 30.
    private var prefetchThreshold = 0
    private lateinit var preferences: SharedPreferences
    // loadUsers shows info_wait_vk when this count is 1 and info_wait_processing when it is 2.
    private lateinit var progressListener: CountHolder
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    // Exists only when the banner flag is on; otherwise the lifecycle calls below do nothing.
    private var adView: AdView? = null
    // Keeps the layout listener from setting up and requesting the banner twice.
    private var adInitialized = false
    // Counts how many times the progress count has turned to 1; it is shown in the info text and
    // never reset.
    private var attemptCount = 0

    // Size in pixels of the first card, passed to adapterWithAd.loadAd. needsSizeMeasure starts
    // false on the banner path, so onCardAppeared never touches adapterWithAd there.
    private var cardWidth = 0
    private var cardHeight = 0
    private var needsSizeMeasure = true

    // The banner is resumed after super.onResume and paused before super.onPause, so it only runs
    // while the fragment is resumed.
    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search_new, container, false)
    }

    // Null-safe, since no AdView exists when the banner flag is off.
    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    // Pulls shared dependencies from the app component before any view exists, and sets the view
    // model factory before viewModel is first read.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = CacheHolder.getAppComponent(requireContext())
        messageHelpers = Placeholder()
        defaultViewModelFactory = appComponent.viewModelFactoryProvider.get()
        preferences = appComponent.sharedPreferencesProvider.get()
        progressListener = appComponent.countHolderProvider.get()
        remoteConfig = appComponent.remoteConfigProvider.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        firebaseAnalytics.setCurrentScreen(requireActivity(), SearchFragment::class.java.simpleName, SearchFragment::class.java.simpleName)

        // Ads inside the card stack need the measured card size
        needsSizeMeasure = !remoteConfig.getBoolean("ad_search_new_design")

        // Get BannerAd
        if (remoteConfig.getBoolean("ad_search_new_design")) {
            // The AdView is created in code and added to the container; its unit id and size are
            // only set on the first layout pass.
            adView = AdView(requireContext())
            fragment_search_container_ads.addView(adView)

            // Reserves the banner's height in pixels before the ad loads, so the layout does not
            // jump. Here the container is not yet laid out, so getAdSize uses the screen width;
            // e.g. a 50 dp tall banner at density 2.0 gives 100 px.
            fragment_search_container_ads.minimumHeight =
                (getAdSize().height.toFloat() * Resources.getSystem().displayMetrics.density).toInt()

            val vto: ViewTreeObserver = fragment_search_container_ads.getViewTreeObserver()
            // Sets the ad up on the first layout pass, when the container already has its real
            // width for getAdSize(), then removes itself from the window's observer.
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener { override fun onGlobalLayout() {
                if (!adInitialized) {
                    adInitialized = true
                    adView?.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
                    adView?.setAdSize(getAdSize())

                    // Create an ad request.
                    val adRequest = AdRequest.Builder().build()

                    // Start loading the ad for the banner ad.
                    adView?.loadAd(adRequest)
                }
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            } })
        }

        // Init
        manager = CardStackLayoutManager(requireContext(), this)
        // The spinner and info text stay until users or an error arrive; both observers call
        // hideLoading.
        showLoading()

        // Handle loading errors
        viewModel.error.observe(viewLifecycleOwner, Observer {
            hideLoading()
            FirebaseCrashlytics.getInstance().log(ConstantStrings.RECEIVED_ERROR_WHILE_CHECK_NETWORK_IN_OBSERVER)
            if (it is VKApiExecutionException) {
                // Error code 5 leads to the welcome screen only while VK.isLoggedIn() is true. In that
                // case this activity is finished. All other errors show the retry error view.
                if (it.code == VKApiCodes.CODE_AUTHORIZATION_FAILED && VK.isLoggedIn()) {
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.THIS_IP_ERROR)
                    VK.logout()
                    // VK.logout runs first, so the welcome screen starts with no session and gets
                    // ACCESS_FROM_ANOTHER_IP_KEY.
                    WelcomeActivity.start(requireContext(), AccessKeyType.ACCESS_FROM_ANOTHER_IP_KEY)
                    activity?.finish()
                } else {
                    showErrorDialog(SearchPrimarySelfCallback(SearchEntryHandler(this)))
                }
            } else {
                showErrorDialog(SearchPrimarySelfCallback(SearchEntryHandler(this)))
            }
        })

        // Only a false result acts, showing the secondary dialog; the user loading below starts
        // whatever this check returns.
        viewModel.checkNetwork(requireContext()).observe(viewLifecycleOwner, Observer {
            if (!it) {
                showErrorDialog(SearchSecondarySelfCallback(SearchFilterHandler(this)))
            }
        })

        FirebaseCrashlytics.getInstance().log(ConstantStrings.START_USERS_GET)
        // When SETTINGS_CHANGED is set, the first load waits for the host activity's invalidation
        // result; a false result leaves the wait text showing and loads nothing. The cast requires
        // the fragment to be hosted by MainContainerActivity.
        if (preferences.getBoolean(ConstantStrings.SETTINGS_CHANGED, false)) {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.INVALIDATION_DETECTED_WAITING_FOR_THE_END)
            fragment_search_tv_info.text = getString(R.string.info_wait_invalidating)
            (activity as MainContainerActivity).viewModel.getInvalidationResult().observe(viewLifecycleOwner, Observer {
                FirebaseCrashlytics.getInstance().log(ConstantStrings.INVALIDATION_ENDED_REQUEST_FOR_USERS)
                // if Invalidate token is done then start loading
                if (it) {
                    loadUsers(fragment_search_tv_info)
                }
            })
        } else {
            loadUsers(fragment_search_tv_info)
        }

        // Configure the card stack
        manager.setStackFrom(StackFrom.None)
        // Two cards are drawn: the top one and one behind it, offset by 8 and scaled by 0.95.
        manager.setVisibleCount(2)
        manager.setTranslationInterval(8f)
        manager.setScaleInterval(0.95f)
        // A release counts as a swipe once the drag ratio passes 0.3.
        manager.setSwipeThreshold(0.3f)
        manager.setMaxDegree(80f)
        // Only left and right count as swipes even though vertical dragging is allowed, so the
        // else branches in the handlers cover every other direction.
        manager.setDirections(Direction.HORIZONTAL)
        manager.setCanScrollHorizontal(true)
        manager.setCanScrollVertical(true)
        // AutomaticAndManual lets both finger drags and the swipe() calls in onClick remove cards.
        manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
        manager.setOverlayInterpolator(LinearInterpolator())
    }

    // Shows progress text while the first page loads, then builds the adapter for the active ad
    // mode and attaches the layout manager; an empty result shows the empty state instead.
    private fun loadUsers(textView: TextView) {
        progressListener.count.observe(viewLifecycleOwner, Observer { value ->
            if (value == 1) {
                textView.text = getString(R.string.info_wait_vk)
                attemptCount += 1
            } else if (value == 2) {
                textView.text = resources.getText(R.string.info_wait_processing)
            }
            // Cuts off any earlier attempt suffix before appending the current count, so each
            // update replaces the counter line instead of adding another one.
            textView.text =
                textView.text.toString().substringBefore("\n Попытка") + "\n Попытка: $attemptCount"
        })

        // Set right away; the stage observer above runs only once the view is started and a count
        // arrives.
        textView.text = resources.getText(R.string.info_wait_abstract)
        // Load users
        viewModel.getUsersData(true).observe(viewLifecycleOwner, Observer {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.OBSERVER_GET_USERS_AFTER_START)
            hideLoading()

            if (it.isEmpty()) {
                FirebaseCrashlytics.getInstance().log(ConstantStrings.SHOW_THERE_IS_NO_USERS)
                showEmptyState()
            } else {
                prefetchThreshold = it.size / 2

                // Flag on: the plain adapter, with the banner above the stack. Flag off: the
                // adapter that loads ads into the stack.
                if (remoteConfig.getBoolean("ad_search_new_design")) {
                    adapter = UserAdapter(it, this)
                    card_stack_view.adapter = adapter
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.USERS_COUNT_IN_ADAPTER + adapter.itemCount)
                } else {
                    adapterWithAd = UserAdAdapter(it, this)
                    card_stack_view.adapter = adapterWithAd
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.USERS_COUNT_IN_AD_ADAPTER + adapterWithAd.itemCount)
                }

                // The manager is attached only after data arrives, so an empty result leaves the
                // stack without one.
                card_stack_view.layoutManager = manager
                val itemAnimator: RecyclerView.ItemAnimator? = card_stack_view.itemAnimator
                // Turning off change animations stops a card from cross-fading when it is updated
                // in place.
                if (itemAnimator is SimpleItemAnimator) {
                    itemAnimator.supportsChangeAnimations = false
                }
            }
        })
    }

    // Reads the user id text from the top card's view, parses it as an Int and returns the first
    // matching user in the active adapter. It throws if the text is not a number or no user has
    // that id, so it fits only user cards.
    private fun findCardUser(): User {
        return if (remoteConfig.getBoolean("ad_search_new_design")) adapter.users.first {
            it.id == (cardItem.item_user_search_tv_user_id.text.toString().toInt())
        } else adapterWithAd.users.first {
            it.id == (cardItem.item_user_search_tv_user_id.text.toString().toInt())
        }
    }

    // Acts only when the swiped view is a user card, whose root has the id
    // item_user_search_container_root: right saves the user and left marks them visited.
    override fun onCardSwiped(direction: Direction) {
        if (cardItem.id == R.id.item_user_search_container_root) {
            when (direction) {
                Direction.Right -> {
                    // save
                    viewModel.handleSave(findCardUser())

                    // Log event
                    firebaseAnalytics.logEvent(swipeEventName, Bundle().apply {
                        putString(swipeDirectionParam, swipeRightValue)
                    })
                }
                Direction.Left -> {
                    // visited
                    viewModel.handleVisited(findCardUser())

                    // Log event
                    firebaseAnalytics.logEvent(swipeEventName, Bundle().apply {
                        putString(swipeDirectionParam, swipeLeftValue)
                    })
                }
                else -> {
                }
            }
        } else {
            // A swiped card that is not a user card makes adapterWithAd request another ad at the
            // measured card size.
            adapterWithAd.loadAd(requireContext(), cardWidth, cardHeight)
        }
    }

    // Presses the label for the drag direction and releases the other one as visual feedback;
    // ratio is not used.
    override fun onCardDragging(direction: Direction, ratio: Float) {
        if (cardItem.id == R.id.item_user_search_container_root) {
            when (direction) {
                Direction.Right -> {
                    cardItem.item_user_search_tv_save.isPressed = true
                    cardItem.item_user_search_tv_visited.isPressed = false
                }
                Direction.Left -> {
                    cardItem.item_user_search_tv_visited.isPressed = true
                    cardItem.item_user_search_tv_save.isPressed = false
                }
                else -> {
                }
            }
        }
    }

    // Both labels are released, since the card is back in place.
    override fun onCardRewound() {
        if (cardItem.id == R.id.item_user_search_container_root) {
            cardItem.item_user_search_tv_save.isPressed = false
            cardItem.item_user_search_tv_visited.isPressed = false
        }
    }

    // With 20 items and a threshold of 10, this fires once topPosition reaches 10 and canLoadMore
    // is still true.
    override fun onCardDisappeared(view: View, position: Int) {
        if (remoteConfig.getBoolean("ad_search_new_design")) {
            if (manager.topPosition >= adapter.itemCount - prefetchThreshold && canLoadMore) {
                canLoadMore = false
                loadMoreUsers()
            }
        } else {
            if (manager.topPosition >= adapterWithAd.itemCount - prefetchThreshold && canLoadMore) {
                canLoadMore = false
                loadMoreUsers()
            }
        }
    }

    // Every new top card replaces cardItem, but the card is measured only once, on the in-stack ad
    // path.
    override fun onCardAppeared(view: View, position: Int) {
        cardItem = view

        if (needsSizeMeasure) {
            needsSizeMeasure = false

            cardWidth = view.width
            cardHeight = view.height

            adapterWithAd.loadAd(requireContext(), cardWidth, cardHeight)
        }


    }

    // Appends the next page to the active adapter and dispatches the diff, so the cards already
    // shown stay where they are.
    private fun loadMoreUsers() {
        showLoading()
        FirebaseCrashlytics.getInstance().log(ConstantStrings.PAGINATION_START_WORKING)
        viewModel.getUsersData(false).observe(viewLifecycleOwner, Observer {
            hideLoading()
            FirebaseCrashlytics.getInstance().log(ConstantStrings.OBSERVER_GET_USERS_AFTER_PAGINATION)
            if (it.isEmpty()) {
                FirebaseCrashlytics.getInstance().log(ConstantStrings.SHOW_THERE_IS_NO_USERS)
                showEmptyState()
            } else {
                if (remoteConfig.getBoolean("ad_search_new_design")) {
                    val oldData = adapter.users
                    // The new page follows the old items, so earlier positions in the stack are
                    // kept.
                    val newData = oldData + it
                    val result = DiffUtil.calculateDiff(ProfileDiffCallback(oldData, newData))
                    adapter.users = newData
                    result.dispatchUpdatesTo(adapter)
                    // Pagination is re-armed only after a non-empty page; an empty one shows the
                    // empty state and leaves canLoadMore false, so no more pages are requested.
                    canLoadMore = true
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.USERS_COUNT_IN_ADAPTER + adapter.itemCount)
                } else {
                    val oldData = adapterWithAd.users
                    val newData = oldData + it
                    val result = DiffUtil.calculateDiff(ProfileDiffCallback(oldData, newData))
                    adapterWithAd.users = newData
                    result.dispatchUpdatesTo(adapterWithAd)
                    canLoadMore = true
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.USERS_COUNT_IN_AD_ADAPTER + adapterWithAd.itemCount)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view makes a new AdView, which is set up again.
        adInitialized = false
    }

    // Handles clicks from card views; the adapters receive this fragment as their second argument.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_user_search_tv_name -> {
                // Shows the toast each time the reset LiveData emits.
                viewModel.handleReset().observe(viewLifecycleOwner, Observer {
                    Toast.makeText(requireContext(), "Done", Toast.LENGTH_SHORT).show()
                })
            }
            R.id.item_user_search_tv_visited -> {
                // Swipes the top card left by code, so onCardSwiped records it as visited just as
                // it would a drag.
                val swipeSettings = SwipeAnimationSetting.Builder()
                    .setDirection(Direction.Left)
                    .setDuration(Duration.Normal.duration)
                    .setInterpolator(AccelerateInterpolator())
                    .build()
                manager.setSwipeAnimationSetting(swipeSettings)
                card_stack_view.swipe()
            }
            R.id.item_user_search_tv_save -> {
                // Swipes the top card right by code, so onCardSwiped saves the user.
                val swipeSettings = SwipeAnimationSetting.Builder()
                    .setDirection(Direction.Right)
                    .setDuration(Duration.Normal.duration)
                    .setInterpolator(AccelerateInterpolator())
                    .build()
                manager.setSwipeAnimationSetting(swipeSettings)
                card_stack_view.swipe()
            }
            R.id.item_user_search_btn_send -> {
                // Records a like for the top card's user and logs send_message, then opens the
                // user's VK profile page, whose URL is built from their numeric id.
                viewModel.handleLike(findCardUser())

                // Log event
                firebaseAnalytics.logEvent("send_message", Bundle().apply {
                    putString("from", "search")
                })

                // Create link for open message
                val urlVk = "https://vk.com/id${findCardUser().id}"
                val openVk = Intent(Intent.ACTION_VIEW)
                openVk.data = Uri.parse(urlVk)
                startActivity(openVk)
            }
            R.id.item_user_search_tv_check_photo -> {
                // Log event
                firebaseAnalytics.logEvent("check_photo", Bundle())
                // A blank photo does nothing. Otherwise Uri.encode percent-encodes the photo URL,
                // so its own ? and & do not split the outer query, and it is opened as a reverse
                // image search.
                if (!findCardUser().photo.isBlank()) {
                    val urlImg = "https://www.google.com/searchbyimage?site=search&sa=X&image_url=${Uri.encode(findCardUser().photo)}"
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlImg)))
                }
            }
        }
    }

    // Builds an anchored adaptive banner for the current orientation from the container width in
    // dp; e.g. 1080 px at density 2.75 gives 392 dp after truncation.
    private fun getAdSize(): AdSize {
        val display = activity?.windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = fragment_search_container_ads.width.toFloat()
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    // Hides the spinner and the info text, the attempt counter included.
    private fun hideLoading() {
        fragment_search_pb_wait.gone()
        fragment_search_tv_info.gone()
    }

    private fun showLoading() {
        fragment_search_pb_wait.visible()
        fragment_search_tv_info.visible()
    }

    // Shows the empty-state texts; the card stack is left as it is.
    private fun showEmptyState() {
        fragment_search_tv_empty_title.visible()
        fragment_search_tv_empty_text.visible()
    }
}
