/*
 * Rebuilds the country spinner whenever the observed list changes. It puts an any-country entry
 * first, so spinner positions sit one ahead of list indices, then selects the saved country name.
 */
package app.ui.callbacks

import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.lifecycle.Observer
import app.strings.ConstantStrings
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SettingsFragment

class CountrySpinnerObserver<T>(private val fragment: SettingsFragment) : Observer<List<T>> {
    override fun onChanged(list: List<T>) {
        val entries = ArrayList<Any?>()
        entries.add(fragment.getString(R.string.any_country))
        entries.addAll(list)
        ArrayAdapter(fragment.requireContext(), R.layout.item_spinner, entries).let {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            fragment.requireView().findViewById<Spinner>(R.id.fragment_settings_s_country).adapter = it
            // getPosition matches the saved string by equals; when nothing is saved, it defaults
            // to the first item of the any_county array.
            fragment.requireView().findViewById<Spinner>(R.id.fragment_settings_s_country).setSelection(
                it.getPosition(
                    fragment.preferences.getString(ConstantStrings.COUNTRY, fragment.resources.getStringArray(R.array.any_county)[0])
                )
            )
        }
    }
}
