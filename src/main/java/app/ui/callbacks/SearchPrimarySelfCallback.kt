package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import c.b.a.b
import c.b.a.g_2
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SearchFragment

/**
 * Dialog action callback that reloads the search screen through its self action, from the entry
 * handler.
 */
class SearchPrimarySelfCallback(private val fragment: SearchFragment.SearchEntryHandler) : g_2.i_2 {
    override fun a(dialog: g_2, action: b) {
        fragment.searchFragment.findNavController().navigate(R.id.action_navigation_search_self)
    }
}
