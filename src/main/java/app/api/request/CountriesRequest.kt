/*
 * Builds a request for all countries with a fixed count and maps the reply into VKCountry objects.
 * parse reads the items array under the root object. A missing id becomes 0 and a missing title
 * the none value, but a missing root or items throws JSONException.
 */
package app.api.request

import app.strings.ConstantStrings
import app.vk.model.VKCountry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Позволяет получить список стран, полученный в ответе от сервера.
 */
class CountriesRequest : VKRequest<List<VKCountry>>(ConstantStrings.METHOD_COUNTRIES) {

    /**
     * This runs at construction, so the Crashlytics line is logged when the request is created,
     * not when it executes.
     */
    init {
        //Log
        FirebaseCrashlytics.getInstance().log(ConstantStrings.COUNTRIES_REQUEST)

        //build params
        this.addParam(ConstantStrings.PARAM_NEED_ALL, 1)          //need all
        this.addParam(ConstantStrings.PARAM_COUNT, ConstantStrings.PARAM_VALUE_COUNT)  //count
    }

    override fun parse(r: JSONObject): List<VKCountry> {
        val jsonItems = r.getJSONObject(ConstantStrings.PARSE_ROOT).getJSONArray(ConstantStrings.PARSE_ITEMS)

        val result = ArrayList<VKCountry>()

        for (j in 0 until jsonItems.length()) {
            val jsonItem = jsonItems.getJSONObject(j)

            val id = jsonItem.optInt(ConstantStrings.PARSE_ID, 0)
            val title = jsonItem.optString(ConstantStrings.PARSE_TITLE, ConstantStrings.PARSE_VALUE_NONE)

            val country = VKCountry(id, title)

            result.add(country)
        }

        return result
    }
}
