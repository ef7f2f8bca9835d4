/*
 * Saves the chosen country id before asking the view model for that country's cities with empty
 * text, so later city lookups read the new id.
 */
package app.ui.callbacks

import androidx.lifecycle.Observer
import app.strings.ConstantStrings
import com.ralbedex.vkdating.views.fragments.SettingsFragment

class PreferenceIntObserver<T>(private val fragment: SettingsFragment) : Observer<Int> {
    override fun onChanged(value: Int) {
        fragment.preferencesEdit.putInt(ConstantStrings.SELECTED_COUNTRY_ID, value).apply()
        fragment.viewModel.cityTextChanged(value, "")
    }
}
