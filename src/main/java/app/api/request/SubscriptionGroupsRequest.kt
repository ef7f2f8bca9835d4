/*
 * Requests the signed-in user's subscriptions without extended data and turns the returned
 * community ids into Group objects, all marked Rating.BEST. parse expects the ids under root, then
 * groups, then items. A missing level throws JSONException, and an empty items array gives an
 * empty list.
 */
package app.api.request

import app.model.Group
import app.strings.ConstantStrings
import app.validation.Rating
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Позволяет получить список сообществ авторизованного пользователя, полученный в ответе от сервера.
 */
class SubscriptionGroupsRequest : VKRequest<List<Group>>(ConstantStrings.METHOD_GET_SUBSCRIPTION)
{
    init {
        //Log
        FirebaseCrashlytics.getInstance().log(ConstantStrings.SELF_GROUPS_REQUEST)

        //build params
        this.addParam(ConstantStrings.PARAM_EXTENDED, 0)          //extended
    }

    override fun parse(r: JSONObject): List<Group> {
        val groupIdsJsonItems = r.getJSONObject(ConstantStrings.PARSE_ROOT).getJSONObject(ConstantStrings.PARSE_GROUPS).getJSONArray(ConstantStrings.PARSE_ITEMS)

        val result = ArrayList<Group>()

        for (i in 0 until groupIdsJsonItems.length()) {
            // getInt throws if an item can't be read as a number, which aborts the whole parse.
            val groupId = groupIdsJsonItems.getInt(i)

            result.add(Group(groupId, Rating.BEST))
        }

        return result
    }
}
