/*
 * Base fragment that shows a one-button error dialog, closes it when the fragment pauses and
 * supplies view models through an injected factory set. Injection must fill both lateinit fields
 * before showErrorDialog or the view-model factory is used, or those reads throw. Subclasses hook
 * onInit, which runs on every resume.
 */
package app.ui.base

import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.validation.DelegatingDialogListener
import app.validation.Placeholder
import app.viewmodel.SavedStateViewModelFactory
import app.viewmodel.ViewModelFactories
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.util.DialogUtils
import com.ralbedex.vkdating.R
import javax.inject.Inject

abstract class BaseMessageFragment : Fragment() {
    @Inject
    lateinit var defaultViewModelFactory: ViewModelFactories
    @Inject
    lateinit var messageHelpers: Placeholder
    /**
     * Holds the latest dialog only so onPause can dismiss it; each showErrorDialog call replaces
     * the reference.
     */
    var errorDialog: MaterialDialog? = null

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not just once, so onInit work must tolerate
        // repeats.
        onInit()
    }

    fun showErrorDialog(okListener: MaterialDialog.SingleButtonCallback) {
        // reading the injected helper fails fast when injection has not happened yet
        messageHelpers
        val fragmentContext = requireContext()
        // a plain color value gets the dialog's action-text state list, anything else is loaded as a color state list
        val colorValue = TypedValue()
        fragmentContext.resources.getValue(R.color.error, colorValue, true)
        val errorColor = if (colorValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && colorValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
            DialogUtils.getActionTextStateList(fragmentContext, colorValue.data)
        else
            fragmentContext.getColorStateList(R.color.error)
        errorDialog = MaterialDialog.Builder(fragmentContext).apply {
            title(fragmentContext.getText(R.string.error_title))
            content(fragmentContext.getString(R.string.error_abstract_message))
            // A back press or an outside tap closes the dialog without calling okListener.
            cancelable(true)
            positiveText(fragmentContext.getText(R.string.ok_message))
            positiveColor(errorColor)
            onPositive(DelegatingDialogListener(okListener))
        }.build().also { it.show() }
    }

    open fun onInit() {}

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return SavedStateViewModelFactory(defaultViewModelFactory, this, arguments, this, arguments)
    }

    override fun onPause() {
        super.onPause()
        // A dismissed dialog is not shown again on resume; only a new showErrorDialog call brings
        // it back.
        errorDialog?.dismiss()
    }
}
