/*
 * Decides whether the VK API can be reached. It first asks ConnectivityManager for an active,
 * connected network, then sends a ProfileInfoRequest through VK.executeSync on the calling thread,
 * logging each outcome to Crashlytics through LogHelper.
 */
package app.validation

import android.content.Context
import android.net.ConnectivityManager
import app.api.request.ProfileInfoRequest
import app.strings.ConstantStrings.*
import com.vk.api.sdk.VK
import java.io.IOException

/**
 * Checks for network connection
 */
object NetworkChecker {
    /**
     * Returns true only when a network is connected and VK.executeSync reports the request reachable. An
     * IOException yields false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // If ConnectivityManager is missing or there is no active network, activeNetworkInfo is
        // null, and control reaches the false branch at the end.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo

        LogHelper.log("$ACCESS_TOKEN_CAPTCHA_SID_UNSUCCESSFUL${activeNetworkInfo != null}")
        if (activeNetworkInfo?.isConnected == true) {
            val tokenRequest = ProfileInfoRequest()
            try {
                // Comparing with true turns a null or non-true result into false; exceptions other
                // than IOException propagate to the caller.
                val reachable = VK.executeSync(tokenRequest) == true
                LogHelper.log(ACCESS_TOKEN_ACCESS_UNSUCCESSFUL + reachable)
                return reachable
            } catch (e: IOException) {
                LogHelper.log(ACCESS_TOKEN_CAPTCHA_IMG_NOT_AVAILABLE + e.localizedMessage)
            }
            return false
        }
        LogHelper.log(NETWORK_UNAVAILABLE)
        LogHelper.log(ACCESS_TOKEN_ACCESS_UNSUCCESSFUL + false)
        return false
    }
}
