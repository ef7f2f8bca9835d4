package app.viewmodel2

import android.database.sqlite.SQLiteConstraintException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.Country
import app.vk.model.VKCity
import app.repository.VkStorage
import app.strings.ConstantStrings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The scope runs on Main with viewModelJob, so LiveData can be set directly with value.
 */
class SettingsViewModel(val repository: VkStorage) : ViewModel(), CoroutineScope {
    /**
     * Получает список стран из репозитория и сохраняет его как список Country
     */
    suspend fun requestCountries() {
        // Each fetched entry is mapped to a Country with only id and title kept.
        val all = repository.fetchCountries()
        val list = mutableListOf<Country>()
        for (country in all) {
            list.add(Country(country.id, country.title))
        }
        try {
            // A constraint violation, for example rows that are already stored, is swallowed, so a
            // repeat request does not fail.
            repository.saveCountries(list)
        } catch (e: SQLiteConstraintException) {
            // нарушение ограничения базы игнорируется
        }
    }
    /**
     * Подбирает города по введённому названию и публикует их в citiesLiveData
     */
    fun cityTextChanged(countryId: Int, cityTitle: String) {
        // Every text change starts a new search and cancels the earlier one, so results for
        // outdated text never replace the latest.
        citySearch?.cancel()
        citySearch = launch {

            try {

                citiesLiveData.value = repository.findCities(countryId, cityTitle)

            } catch (e: CancellationException) {
                // a newer text took over
            } catch (e: Exception) {

                FirebaseCrashlytics.getInstance().log(ConstantStrings.EXCEPTION_LOAD_COUNTRIES + e.localizedMessage)

                e.printStackTrace()

                errorLiveData.value = e
            }
        }
    }
    /**
     * This getter reads viewModelJob, which is initialised below; it is only read when a coroutine
     * starts, after construction.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + viewModelJob

    fun onActivityCreated() { launch { SettingsActivityCreatedCoroutine(this@SettingsViewModel)() } }

    fun onCountryChosen(name: String) { launch { SettingsCountryChosenCoroutine(this@SettingsViewModel, name)() } }

    var errorLiveData = MutableLiveData<Exception>()
    var countriesLiveData = MutableLiveData<List<String>>()
    var citiesLiveData = MutableLiveData<List<VKCity>>()
    val countryIdLiveData = MutableLiveData<Int>()

    private val viewModelJob = Job()
    private var citySearch: Job? = null

    override fun onCleared() {
        viewModelJob.cancel()
    }
}
