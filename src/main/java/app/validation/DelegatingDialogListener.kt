package app.validation

import c.b.a.b
import c.b.a.g_2

/**
 * Dialog Listener that delegates to another dialog listener
 */
class DelegatingDialogListener(private val delegate: g_2.i_2?) : g_2.i_2 {
    /**
     * Handle the dialog action
     */
    override fun a(dialog: g_2, witch: b) {
        // A null delegate turns the dialog action into a no-op.
        delegate?.a(dialog, witch)
    }
}
