/*
 * Forwards typed city text to the settings view model, together with the saved country id, or -1
 * when none is stored.
 */
package app.ui.callbacks

import com.ralbedex.vkdating.views.fragments.SettingsFragment
import app.strings.ConstantStrings

class CountryPreferenceLambda(
    private val fragment: SettingsFragment
) :
    (String) -> Unit {
    override fun invoke(s: String) {
        fragment.viewModel.cityTextChanged(fragment.preferences.getInt(ConstantStrings.SELECTED_COUNTRY_ID, -1), s)
    }
}
