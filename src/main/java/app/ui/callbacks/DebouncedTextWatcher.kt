/*
 * Calls the listener at most once per pause in typing: each edit cancels the pending 500 ms timer
 * and starts a new one, so only the last edit's timer finishes.
 */
package app.ui.callbacks

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher

class DebouncedTextWatcher(private val listener: (String) -> Unit) : TextWatcher {
    private var previousText: String? = null
    private var timer: CountDownTimer? = null

    override fun afterTextChanged(s: Editable?) {
        timer?.cancel()

        timer = object : CountDownTimer(500, 500) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Fires only when the text is one character longer or shorter than before the last
                // edit, e.g. 'cat' to 'cats'; pasting 'abc' into empty text (0 to 3) is skipped.
                if (s.toString().length != (previousText?.length?.plus(1) ?: 0) && s.toString().length != (previousText?.length?.minus(1) ?: 0))
                    return
                listener(s.toString())
            }
        }.start()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousText = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
