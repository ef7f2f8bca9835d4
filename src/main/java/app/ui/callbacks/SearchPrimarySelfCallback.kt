/*
 * Dialog callback that navigates the entry handler's search fragment along the search self action,
 * whichever button it is bound to; it needs that fragment inside a navigation host.
 */
package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SearchFragment

class SearchPrimarySelfCallback(private val fragment: SearchFragment.SearchEntryHandler) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        fragment.searchFragment.findNavController().navigate(R.id.action_navigation_search_self)
    }
}
