/*
 * Hosts the main screen: onCreate sets up the toolbar, bottom navigation, ads, a shared dependency
 * component, the view model and the VK SDK settings. Afterwards, bottom-navigation taps go to the
 * navigation controller and toolbar menu items go to logout, debug marking actions or a feedback
 * mail. onCreate must run before any handler, because the lateinit fields are assigned there and
 * reading them earlier throws. onActivityResult passes VK login results to the SDK and stores the
 * returned token in preferences.
 */
package com.ralbedex.vkdating.views.support_views

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import app.cache.context.ApplicationContextHolder
import app.cache.CacheHolder
import app.cache.AppComponent
import app.cache.context.ContextHolder
import app.strings.ConstantStrings
import app.viewmodel2.MainActivityViewModel

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.WelcomeActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKDefaultValidationHandler
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback

import java.util.concurrent.TimeUnit

import unnamed.ApiHost

class MainContainerActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener, Toolbar.OnMenuItemClickListener {

    /**
     * Opened in onCreate; onActivityResult writes the "AccessToken" key into it.
     */
    lateinit var preferences: SharedPreferences
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel: MainActivityViewModel
    /**
     * Read by onCreateOptionsMenu to decide whether the overflow menu appears.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Menu item ids are used directly as navigation destination ids, so each bottom-nav id must
     * exist in the navigation graph.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        val itemId = item.itemId
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        // Returning false for the already selected item avoids navigating again to the current
        // destination.
        if (itemId == navView.selectedItemId) return false
        else {
            findNavController(R.id.nav_host_fragment).navigate(item.itemId)
            return true
        }
    }

    /**
     * The progress dialog cannot be cancelled, so the screen stays blocked until the logout
     * LiveData emits.
     */
    fun logOut() {
        firebaseAnalytics.logEvent("log_out", Bundle())
        val progressDialog = MaterialDialog.Builder(this)
            .title(R.string.loading)
            .content(R.string.please_wait)
            .cancelable(false)
            .progress(true, 0)
            .build()
        progressDialog.show()

        // The observer ignores the emitted Boolean, so any emission, including false, logs out of
        // VK, opens WelcomeActivity and finishes this activity; it runs only while this activity
        // is at least started.
        viewModel.logout().observe(this, Observer<Boolean> { progressDialog.dismiss();VK.logout();WelcomeActivity.start(this, null);finish() })
    }

    /**
     * Opens a mail composer through ACTION_SENDTO, with the app name plus fixed version text as
     * the subject.
     */
    fun sendFeedbackEmail() { startActivity(Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse("mailto:feedback@mail.example");putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 1.0.5 (6)") }) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = object : VKAuthCallback {
            override fun onLogin(token: VKAccessToken) {
                Toast.makeText(this@MainContainerActivity, "Passed", Toast.LENGTH_SHORT).show()
                preferences.edit().putString("AccessToken", token.accessToken).apply()
            }

            override fun onLoginFailed(errorCode: Int) {
                Toast.makeText(this@MainContainerActivity, "Not Passed", Toast.LENGTH_SHORT).show()
            }
        }
        // If data is null or the SDK does not claim the result, super still receives it, so other
        // request codes keep their normal handling.
        if (data == null || !VK.onActivityResult(requestCode, resultCode, data, callback)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_container)
        val toolbar = findViewById<Toolbar>(R.id.activity_main_container_toolbar)
        setSupportActionBar(toolbar)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        MobileAds.initialize(this@MainContainerActivity, InitializationCallback)
        // && binds tighter than ||, so BRAND and DEVICE must both start with "generic", while any
        // single other check is enough; for example, HARDWARE "ranchu" alone gives true.
        val isEmulator = Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic") || Build.FINGERPRINT
                .startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.HARDWARE
                .contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.MODEL
                .contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL
                .contains("Android SDK built for x86") || Build.MANUFACTURER
                .contains("Genymotion") || Build.PRODUCT.contains("sdk_google") || Build.PRODUCT
                .contains("google_sdk") || Build.PRODUCT.contains("sdk") || Build.PRODUCT
                .contains("sdk_x86") || Build.PRODUCT.contains("vbox86p") || Build.PRODUCT
                .contains("emulator") || Build.PRODUCT.contains("simulator")
        // On an emulator, ads are requested as a test device
        if (isEmulator) {
            // Marks this device as a test device, so ad requests from an emulator are served as
            // test ads.
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(listOf("ABCDEF012345")).build()
            MobileAds.setRequestConfiguration(configuration)

        }
        // CacheHolder.appComponent is built once and then reused, so it holds the application's
        // context, which outlives this activity.
        if (!CacheHolder.isInitialized()) {
            // Both holders get applicationContext rather than the activity, since the component
            // outlives this activity.
            val applicationContextHolder = ApplicationContextHolder(applicationContext)
            val contextHolder = ContextHolder(applicationContext)
            CacheHolder.appComponent = AppComponent(applicationContextHolder, contextHolder, null)
        }
        val appComponent = CacheHolder.appComponent
        viewModelFactory = appComponent.mainViewModelFactory()
        remoteConfig = appComponent.getFirebaseRemoteConfig()
        preferences = getSharedPreferences(ConstantStrings.PREFERENCES_NAME, Context.MODE_PRIVATE)
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemSelectedListener(this)
        findViewById<Toolbar>(R.id.activity_main_container_toolbar).setOnMenuItemClickListener(this)
        // Scoped to this activity, so the same view model instance is returned after a
        // configuration change.
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainActivityViewModel::class.java)

        // The app id comes from an integer resource, the timeout is 2 minutes (120000 ms), the
        // language is "ru", and the API host is supplied lazily.
        VK.setConfig(VKApiConfig(this, resources.getInteger(R.integer.com_vk_sdk_AppId), VKDefaultValidationHandler(this), defaultTimeoutMs = TimeUnit.MINUTES.toMillis(2), lang = "ru", httpApiHost = lazy(ApiHost.VK_API)))
    }

    /**
     * Ad initialization status is ignored; nothing waits for it.
     */
    object InitializationCallback : OnInitializationCompleteListener { override fun onInitializationComplete(status: InitializationStatus) {} }

    /**
     * The result is the inverse of the flag: when "ad_search_new_design" is true, nothing is
     * inflated and false hides the menu; when it is false, more_menu is inflated and true shows
     * it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean = !remoteConfig.getBoolean("ad_search_new_design").also { if (!it) menuInflater.inflate(R.menu.more_menu, menu) }

    /**
     * Each matched id returns true; any other id returns false, so the click can be handled
     * elsewhere.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        var handled = true
        when (item.itemId) {
            R.id.action_exit -> logOut()
            // The debug marking calls run on the view model, and their results are not observed
            // here.
            R.id.action_debug_mark_db_users -> { viewModel.markAllVkUsers() }
            R.id.action_debug_unMark_db_users -> { viewModel.unmarkAllVkUsers() }
            R.id.action_debug_mark_db_groups -> { viewModel.markAllVkGroups() }
            R.id.action_debug_unMark_db_groups -> { viewModel.unmarkAllVkGroups() }
            R.id.action_letter -> sendFeedbackEmail()
            else -> handled = false
        }
        return handled
    }
}
