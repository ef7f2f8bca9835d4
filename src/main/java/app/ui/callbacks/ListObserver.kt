package app.ui.callbacks

import androidx.lifecycle.Observer
import app.user.search.CityListAdapter

/**
 * Stores the new city list on the adapter, then tells its dispatcher to redraw.
 */
class ListObserver<T>(private val adapter: CityListAdapter) : Observer<List<T>> {
    override fun onChanged(list: List<T>) {
        adapter.cities = list
        adapter.dispatcher.dispatch()
    }
}
