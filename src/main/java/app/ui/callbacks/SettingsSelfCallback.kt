/*
 * Dialog callback that navigates the settings fragment along its self action regardless of which
 * button fired; findNavController throws if that fragment is not in a navigation host.
 */
package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SettingsFragment

class SettingsSelfCallback(private val fragment: SettingsFragment.SettingsSelfHandler) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        fragment.settingsFragment.findNavController().navigate(R.id.action_navigation_settings_self)
    }
}
