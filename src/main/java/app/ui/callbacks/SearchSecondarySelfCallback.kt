package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import c.b.a.b
import c.b.a.g_2
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SearchFragment

/**
 * Same self navigation as the primary callback, but reached through the filter handler's fragment.
 */
class SearchSecondarySelfCallback(private val fragment: SearchFragment.SearchFilterHandler) : g_2.i_2 {
    override fun a(dialog: g_2, action: b) {
        fragment.searchFragment.findNavController().navigate(R.id.action_navigation_search_self)
    }
}
