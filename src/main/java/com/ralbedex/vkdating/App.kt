/*
 * Configures the VK SDK at application startup. Whenever the SDK reports an expired token, it
 * sends the user back to the welcome screen, flagged as an IP change.
 */
package com.ralbedex.vkdating

import android.app.Application
import app.validation.AccessKeyType
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKDefaultValidationHandler
import com.vk.api.sdk.VKTokenExpiredHandler
import unnamed.ApiHost

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // VK's SDK starts here, pointed at the API host setting.
        VK.setConfig(VKApiConfig(this, resources.getInteger(R.integer.com_vk_sdk_AppId), VKDefaultValidationHandler(this), httpApiHost = lazy(ApiHost.VK_API)))
        VK.addTokenExpiredHandler(ipMismatchListener)
    }

    /**
     * Initialized at construction, before onCreate, so it is already non-null when registered;
     * WelcomeLauncher adds the new-task flag that this application context needs.
     */
    private val ipMismatchListener: VKTokenExpiredHandler = object : VKTokenExpiredHandler {
        override fun onTokenExpired() {
            WelcomeActivity.start(this@App, AccessKeyType.ACCESS_FROM_ANOTHER_IP_KEY)

        }
    }

}
