/*
 * Holds the repository and error LiveData used by the splash check extension. Its coroutines run
 * on the main dispatcher under one Job, which is cancelled when the ViewModel is cleared.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.VkStorage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class SplashViewModel(

    val repository: VkStorage

) : ViewModel(), CoroutineScope {

    private val job = Job()

    var error = MutableLiveData<Exception>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCleared() {
        job.cancel()
    }
}
