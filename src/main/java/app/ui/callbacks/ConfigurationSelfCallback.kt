/*
 * Dialog callback that ignores which dialog and button fired it and navigates the handler's
 * fragment along its self action; that fragment must sit in a navigation host, or
 * findNavController throws.
 */
package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.ConfigurationFragment

class ConfigurationSelfCallback(private val fragment: ConfigurationFragment.ConfigurationSelfHandler) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        fragment.configurationFragment.findNavController().navigate(R.id.action_configuratingFragment_self)
    }
}
