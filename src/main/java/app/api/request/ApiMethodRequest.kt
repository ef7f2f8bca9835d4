/*
 * Wraps a named API method as an SDK command that parses its own reply. Callers fill params
 * through putParam. onExecute adds language, device id and version from the manager config, builds
 * a method call and passes it to the manager with this object as the parser. parse(String) builds
 * a JSONObject and hands it to the subclass's parse(JSONObject). Any failure there is rethrown as
 * a VKApiExecutionException with code -2 and the method name as a prefix.
 */
package app.api.request

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONObject

/**
 * Родительская обертка над [ApiCommand] для создания запросов для работы с API.
 * @param method имя вызываемого метода.
 */
open class ApiMethodRequest<T>(method: String) : ApiCommand<T>(), VKApiResponseParser<T> {
    var methodName: String = method
    val params = LinkedHashMap<String, String>()

    fun putParam(name: String, value: String?): ApiMethodRequest<T> {
        if (value != null) {
            params.put(name, value)
        }

        return this
    }

    fun putParam(name: String, value: Int): ApiMethodRequest<T> {
        // Zero counts as "not set" and is skipped, so 0 is never sent; for example, a sex setting
        // of 0 leaves that key out entirely.
        if (value != 0) {
            params.put(name, value.toString())
        }

        return this
    }

    override fun parse(response: String): T {
        try {
            return parse(JSONObject(response))
        } catch (e: Throwable) {
            throw VKApiExecutionException(-2, methodName, true, "[" + methodName + "] " + e.localizedMessage)
        }
    }

    override fun onExecute(manager: VKApiManager): T {
        val config = manager.config

        // These go into the same map on every execution and overwrite any value a caller put under
        // these keys.
        params.put("lang", config.lang)
        params.put("device_id", config.deviceId.value)
        params.put("v", config.version)

        val methodCall = VKMethodCall.Builder()
                .method(methodName)
                .version(config.version)
                .args(params)
                .build()

        return manager.execute(methodCall, this)
    }

    //разбор ответа, переопределяется наследниками
    open fun parse(r: JSONObject): T {
        // Subclasses that don't override this throw here, and parse(String) turns that into the
        // code -2 exception.
        throw NullPointerException()
    }
}
