package app.ui.callbacks

import androidx.lifecycle.Observer
import app.user.search.CountryViewModel

/**
 * Stores the new country list on the view model, then tells its dispatcher to redraw.
 */
class ListObserver<T>(private val viewModel: CountryViewModel) : Observer<List<T>> {
    override fun onChanged(list: List<T>) {
        viewModel.countries = list
        viewModel.dispatcher.dispatch()
    }
}
