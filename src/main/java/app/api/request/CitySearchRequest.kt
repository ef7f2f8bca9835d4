/*
 * Builds a city search for one country and maps the reply into VKCity objects. The constructor
 * rejects country ids below 1, logs to Crashlytics and adds country, query, need-all 0 and a fixed
 * count. parse walks the items array under the root object and reads each entry with fallbacks: a
 * missing id becomes 0, a missing title the none value, and a missing area or region the empty
 * value.
 */
package app.api.request

import app.strings.ConstantStrings
import app.vk.model.VKCity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Позволяет получить список городов, полученный в ответе от сервера.
 * @param countryId значение параметра [ConstantStrings.PARAM_COUNTRY_ID], не меньше 1.
 * @param q строка поиска.
 */
class CitySearchRequest(countryId: Int, q: String) : VKRequest<List<VKCity>>(ConstantStrings.METHOD_CITIES) //method
{
    /**
     * The check runs before logging or adding parameters, so an id of 0 or below throws
     * IllegalArgumentException and nothing is built.
     */
    init {
        //validation
        if (countryId < 1)
            throw IllegalArgumentException(ConstantStrings.ERROR_COUNTRY_ID)

        //Log
        FirebaseCrashlytics.getInstance().log(ConstantStrings.CITY_REQUEST)

        //build params
        this.addParam(ConstantStrings.PARAM_COUNTRY_ID, countryId)     //country
        this.addParam(ConstantStrings.PARAM_Q, q)      //query
        this.addParam(ConstantStrings.PARAM_NEED_ALL, 0)          //need all
        this.addParam(ConstantStrings.PARAM_COUNT, ConstantStrings.PARAM_VALUE_CITIES_COUNT)  //count
    }

    override fun parse(r: JSONObject): List<VKCity> {
        // Unlike the opt reads below, a missing root or items throws JSONException here, while an
        // empty items array gives an empty list.
        val jsonItems = r.getJSONObject(ConstantStrings.PARSE_ROOT).getJSONArray(ConstantStrings.PARSE_ITEMS)

        val result = ArrayList<VKCity>()

        for (j in 0 until jsonItems.length()) {
            val jsonItem = jsonItems.getJSONObject(j)

            val id = jsonItem.optInt(ConstantStrings.PARSE_ID, 0)
            val title = jsonItem.optString(ConstantStrings.PARSE_TITLE, ConstantStrings.PARSE_VALUE_NONE)
            val area = jsonItem.optString(ConstantStrings.PARSE_AREA, ConstantStrings.PARSE_VALUE_EMPTY)
            val region = jsonItem.optString(ConstantStrings.PARSE_REGION, ConstantStrings.PARSE_VALUE_EMPTY)

            val city = VKCity(id, title, area, region)

            result.add(city)
        }

        return result
    }
}
