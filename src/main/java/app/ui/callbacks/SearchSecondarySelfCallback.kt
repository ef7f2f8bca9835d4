/*
 * Dialog callback reached through the filter handler that triggers the same search self action as
 * the entry handler's callback, for any button; findNavController needs a navigation host.
 */
package app.ui.callbacks

import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ralbedex.vkdating.R
import com.ralbedex.vkdating.views.fragments.SearchFragment

class SearchSecondarySelfCallback(private val fragment: SearchFragment.SearchFilterHandler) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        fragment.searchFragment.findNavController().navigate(R.id.action_navigation_search_self)
    }
}
