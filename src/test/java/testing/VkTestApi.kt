package testing

import android.content.Context
import com.vk.api.sdk.VK
import unnamed.ApiHost

/**
 * Starts the VK API replacement (stubs/vkapi) once for the test run, in a JVM of its own, and points
 * the app's API host setting at it.
 */
object VkTestApi {
    init {
        // Under Surefire the test class path is in a property of its own.
        val classPath = System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path")
        // Port 0 lets the server pick a free port.
        val server = ProcessBuilder("java", "-cp", classPath, "vkapi.VkApiServer", "0", "stubs/vkapi/vk-data.json", "target/vk-api.p12")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        // Blocks until the server prints its first line, the host.
        System.setProperty(ApiHost.HOST_SETTING, server.inputStream.bufferedReader().readLine())
    }

    /** Signs in as a data-set user, as VK's auth screen would leave it (user 1 unless said). */
    fun signIn(context: Context, userId: Int = 1, token: String = "token-anna") {
        VK.saveAccessToken(context, userId, token, null)
    }
}
