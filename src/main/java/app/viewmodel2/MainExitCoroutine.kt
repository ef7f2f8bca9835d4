package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import app.strings.ConstantStrings
import c.f.c.h.c_2

suspend fun MainActivityViewModel.handleExit(liveResult: MutableLiveData<Boolean>) {
    c_2.a().a(ConstantStrings.START_DELETING_GROUPS_WHILE_EXIT)
    repository.refresh()
    c_2.a().a(ConstantStrings.GROUPS_DELETED)
    c_2.a().a(ConstantStrings.START_DELETING_USERS_AND_REGISTER_USERS_WHILE_EXIT)
    // Runs after refresh so users are cleared only once groups are gone; sync follows the clear.
    repository.clearAll()
    repository.sync()
    c_2.a().a(ConstantStrings.USERS_DELETED)
    // Signed-in flag is cleared only after every repository step returns without throwing.
    preferences.edit().putBoolean(ConstantStrings.PREF_SIGNED_IN, false).apply()
    liveResult.postValue(true)
}
