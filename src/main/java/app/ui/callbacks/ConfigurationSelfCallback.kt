package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import c.b.a.b
import c.b.a.g_2
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.ConfigurationFragment

/**
 * Dialog action callback that reloads the configuration screen by navigating to its own self
 * action.
 */
class ConfigurationSelfCallback(private val fragment: ConfigurationFragment.ConfigurationSelfHandler) : g_2.i_2 {
    override fun a(dialog: g_2, action: b) {
        fragment.configurationFragment.findNavController().navigate(R.id.action_configuratingFragment_self)
    }
}
