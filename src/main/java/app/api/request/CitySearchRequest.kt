package app.api.request

import app.validation.Messages
import app.vk.model.VKCity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Позволяет получить список городов, полученный в ответе от сервера.
 * @param countryId значение параметра [Messages.ConstantStrings.PARAM_COUNTRY_ID], не меньше 1.
 * @param q строка поиска.
 */
class CitySearchRequest(countryId: Int, q: String) : VKRequest<List<VKCity>>(Messages.ConstantStrings.METHOD_CITIES) //method
{
    init {
        //validation
        if (countryId < 1)
            // Validation runs before any parameter is added, so an invalid id throws from the
            // constructor and no request object is produced.
            throw IllegalArgumentException(Messages.ConstantStrings.ERROR_COUNTRY_ID)

        //Log
        FirebaseCrashlytics.getInstance().log(Messages.ConstantStrings.CITY_REQUEST)

        //build params
        this.addParam(Messages.ConstantStrings.PARAM_COUNTRY_ID, countryId)     //country
        this.addParam(Messages.ConstantStrings.PARAM_Q, q)      //query
        this.addParam(Messages.ConstantStrings.PARAM_NEED_ALL, 0)          //need all
        // The count value is a fixed constant, so results beyond it are not fetched.
        this.addParam(Messages.ConstantStrings.PARAM_COUNT, Messages.ConstantStrings.PARAM_VALUE_CITIES_COUNT)  //count
    }

    override fun parse(r: JSONObject): List<VKCity> {
        // A response without the root object or its items array throws here; no partial list is
        // returned.
        val jsonItems = r.getJSONObject(Messages.ConstantStrings.PARSE_ROOT).getJSONArray(Messages.ConstantStrings.PARSE_ITEMS)

        val result = ArrayList<VKCity>()

        for (j in 0 until jsonItems.length()) {
            val jsonItem = jsonItems.getJSONObject(j)

            // Missing fields fall back to defaults instead of throwing, so an item without an id
            // yields a city with id 0.
            val id = jsonItem.optInt(Messages.ConstantStrings.PARSE_ID, 0)
            val title = jsonItem.optString(Messages.ConstantStrings.PARSE_TITLE, Messages.ConstantStrings.PARSE_VALUE_NONE)
            val area = jsonItem.optString(Messages.ConstantStrings.PARSE_AREA, Messages.ConstantStrings.PARSE_VALUE_EMPTY)
            val region = jsonItem.optString(Messages.ConstantStrings.PARSE_REGION, Messages.ConstantStrings.PARSE_VALUE_EMPTY)

            val city = VKCity(id, title, area, region)

            result.add(city)
        }

        return result
    }
}
