/*
 * Click listener that sends the handler's configuration fragment to the settings destination;
 * findNavController throws unless that fragment is hosted in a navigation graph.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.ConfigurationFragment

class ConfigurationSettingsClickListener(private val fragment: ConfigurationFragment.ConfigurationSettingsHandler): View.OnClickListener{
    override fun onClick(v: View) {
        fragment.configurationFragment.findNavController().navigate(R.id.action_configuratingFragment_to_navigation_settings)
    }
}
