/*
 * Signs the user out. It clears stored groups, then the register and users, logging Crashlytics
 * breadcrumbs around the steps, then resets the signed-in flag and posts true. An exception from
 * any clear call propagates, and no result is posted.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import app.strings.ConstantStrings
import com.google.firebase.crashlytics.FirebaseCrashlytics

suspend fun MainActivityViewModel.handleExit(liveResult: MutableLiveData<Boolean>) {
    FirebaseCrashlytics.getInstance().log(ConstantStrings.START_DELETING_GROUPS_WHILE_EXIT)
    repository.clearGroups()
    FirebaseCrashlytics.getInstance().log(ConstantStrings.GROUPS_DELETED)
    FirebaseCrashlytics.getInstance().log(ConstantStrings.START_DELETING_USERS_AND_REGISTER_USERS_WHILE_EXIT)
    repository.clearRegister()
    repository.clearUsers()
    FirebaseCrashlytics.getInstance().log(ConstantStrings.USERS_DELETED)
    preferences.edit().putBoolean(ConstantStrings.PREF_SIGNED_IN, false).apply()
    liveResult.postValue(true)
}
