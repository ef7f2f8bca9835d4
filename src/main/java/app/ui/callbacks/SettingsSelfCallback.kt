package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import c.b.a.b
import c.b.a.g_2
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SettingsFragment

/**
 * Dialog action callback that reloads the settings screen by navigating to its own self action.
 */
class SettingsSelfCallback(private val fragment: SettingsFragment.SettingsSelfHandler) : g_2.i_2 {
    override fun a(dialog: g_2, action: b) {
        fragment.settingsFragment.findNavController().navigate(R.id.action_navigation_settings_self)
    }
}
