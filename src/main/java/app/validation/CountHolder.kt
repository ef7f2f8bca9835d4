package app.validation

import androidx.lifecycle.MutableLiveData

/**
 * Holder of an observable count
 */
class CountHolder {
    /**
     * Each holder starts with its own new MutableLiveData instance.
     */
    var count: MutableLiveData<Int> = MutableLiveData()
}
