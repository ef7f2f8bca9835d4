package app.validation

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dialog Listener that delegates to another dialog listener
 */
class DelegatingDialogListener(private val delegate: MaterialDialog.SingleButtonCallback?) : MaterialDialog.SingleButtonCallback {
    /**
     * Handle the dialog action
     */
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // A null delegate turns the dialog action into a no-op.
        delegate?.onClick(dialog, which)
    }
}
