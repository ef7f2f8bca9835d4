package app.api.request

import app.strings.ConstantStrings
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Запрос информации о профиле пользователя. Результат разбора ответа всегда true.
 */
class ProfileInfoRequest : VKRequest<Any?>(ConstantStrings.METHOD_GET_PROFILE_INFO)
{
    override fun parse(r: JSONObject): Any? {
        // The response body is ignored; parsing succeeds whenever the call itself returns.
        return true
    }
}
