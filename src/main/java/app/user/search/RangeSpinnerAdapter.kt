package app.user.search

import android.content.Context
import android.widget.ArrayAdapter

/**
 * A spinner's adapter over part of an age list: `items` is the full list it was made from, and
 * `offset` where the shown part starts in it.
 */
class RangeSpinnerAdapter(context: Context, resource: Int, val items: List<CharSequence>) :
    ArrayAdapter<CharSequence>(context, resource, items.toMutableList()) {
    /**
     * The adapter holds its own copy of items. offset 5 means position 0 shows items[5].
     */
    var offset = 0
}
