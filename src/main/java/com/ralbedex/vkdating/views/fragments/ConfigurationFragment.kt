/*
 * Shows a progress bar while the view model's check runs, then hides it and, when check reports
 * ready, shows the settings button. The view model comes from the app component's view model
 * factory, which onCreate sets before the view model is first read. Each error the view model
 * posts opens an error dialog whose callback leads back to this fragment.
 */
package com.ralbedex.vkdating.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.liveData
import app.cache.CacheHolder
import app.ui.base.BaseMessageFragment
import app.ui.callbacks.ConfigurationSelfCallback
import app.ui.callbacks.ConfigurationSettingsClickListener
import app.util.gone
import app.util.visible
import app.validation.Placeholder
import app.viewmodel2.ConfigurationViewModel
import app.viewmodel2.check
import com.ralbedex.vkdating.R
import kotlinx.android.synthetic.main.fragment_configuration.*

/**
 * The first screen: stores the user's own groups and the countries, then offers the way to settings.
 */
class ConfigurationFragment : BaseMessageFragment() {

    /** What the configuration's callbacks navigate from: a reload, or on to settings. */
    class ConfigurationSelfHandler(val configurationFragment: ConfigurationFragment)
    class ConfigurationSettingsHandler(val configurationFragment: ConfigurationFragment)

    // Resolved lazily on first access in onViewCreated, so it comes after onCreate's setup.
    private val viewModel: ConfigurationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageHelpers = Placeholder()
        /**
         * Set here, before any view model access in onViewCreated.
         */
        defaultViewModelFactory = CacheHolder.getAppComponent(requireContext()).viewModelFactoryProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_configuration, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // a recreated view registers afresh.
        viewModel.error.observe(viewLifecycleOwner) { showErrorDialog(ConfigurationSelfCallback(ConfigurationSelfHandler(this))) }
        // The liveData block starts once the observer becomes active and runs check in the view
        // model's coroutine context; each value it emits is a ready flag.
        liveData(viewModel.coroutineContext) { viewModel.check(this) }.observe(viewLifecycleOwner) { ready ->
            fragment_configuration_pb_wait.gone()
            // On false the progress bar still hides, but the button keeps whatever state the
            // layout gives it.
            if (ready) {
                fragment_configuration_btn_settings.visible()
                fragment_configuration_btn_settings.setOnClickListener(ConfigurationSettingsClickListener(ConfigurationSettingsHandler(this)))
            }
        }
    }
}
