package app.viewmodel2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.strings.ConstantStrings
import app.validation.NetworkChecker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vk.api.sdk.exceptions.VKApiCodes
import com.vk.api.sdk.exceptions.VKApiExecutionException

/**
 * Posts network availability, and logs activation first when the remote config is activated.
 */
suspend fun SplashViewModel.handleCheck(liveResult: MutableLiveData<Boolean>, context: Context) {
    try {
        if (repository.activateConfig()) {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.CONFIG_ACTIVATED)
        }

        val current = NetworkChecker.isNetworkAvailable(context)

        liveResult.postValue(current)
    }
    catch (e: Exception) {
        FirebaseCrashlytics.getInstance().log(ConstantStrings.GOT_ERROR_WHILE_CHECK_NETWORK)

        // Only a VKApiExecutionException with code 5 reaches the error observers; other
        // failures are logged and no result is posted.
        if (e is VKApiExecutionException && e.code == VKApiCodes.CODE_AUTHORIZATION_FAILED) {
            FirebaseCrashlytics.getInstance().log(ConstantStrings.WRONG_IP_ERROR_GIVE_OBSERVERS)
            error.postValue(e)
        }
    }
}
