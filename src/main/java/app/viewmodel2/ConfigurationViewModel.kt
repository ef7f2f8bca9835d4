/*
 * Holds the repository and preferences used by the check extension, plus an error LiveData that
 * receives its failures. Its coroutines run on the main dispatcher under one Job.
 */
package app.viewmodel2

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.VkStorage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ConfigurationViewModel(

    val repository: VkStorage,
    val preferences: SharedPreferences

) : ViewModel(), CoroutineScope {

    private val job = Job()

    var error = MutableLiveData<Exception>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
