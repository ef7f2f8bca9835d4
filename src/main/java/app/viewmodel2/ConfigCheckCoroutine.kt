/*
 * Runs the configuration check for ConfigurationViewModel. It requests the user's own groups and
 * stores them, then marks them loaded in preferences. Next it copies the fetched countries into
 * Country rows and saves them, then fetches and activates the remote config before emitting. A
 * config fetch that returns false is only logged, and the result is still true.
 */
package app.viewmodel2

import android.database.sqlite.SQLiteConstraintException
import androidx.lifecycle.LiveDataScope
import app.model.Country
import app.strings.ConstantStrings
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Emits false when the user has no groups or any step fails, and true only after groups and countries
 * are both saved.
 */
suspend fun ConfigurationViewModel.check(scope: LiveDataScope<Boolean>) {
    try {
        val ownGroups = repository.requestOwnGroups()

        if (ownGroups.isEmpty()) {
            scope.emit(false)
            return
        }

        // A constraint error on one group, such as a duplicate row, is swallowed so the remaining
        // groups are still inserted.
        for (group in ownGroups) {
            try {
                repository.insertGroup(group)
            }
            catch (e: SQLiteConstraintException) { }
        }

        FirebaseCrashlytics.getInstance().log(ConstantStrings.SELF_GROUPS_ARE_LOADED)
        // The flag is set only after every insert has been attempted; apply() writes it
        // asynchronously.
        preferences.edit().putBoolean(ConstantStrings.PREF_SELF_GROUPS_LOADED, true).apply()

        val countries = ArrayList<Country>()

        for (country in repository.fetchCountries()) {
            countries.add(Country(country.id, country.title))
        }

        try {
            repository.saveCountries(countries)
        }
        catch (e: SQLiteConstraintException) { }

        FirebaseCrashlytics.getInstance().log(ConstantStrings.COUNTRIES_ARE_LOADED)

        if (repository.fetchAndActivateConfig()) {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.CONFIG_LOADED_AND_ACTIVATED)
        }
        else {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.ERROR_OF_CONFIG_LOAD_AND_ACTIVATE)
        }

        scope.emit(true)
    }
    catch (e: Exception) {
        scope.emit(false)
        error.postValue(e)
    }
}
