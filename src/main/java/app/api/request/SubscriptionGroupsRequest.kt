package app.api.request

import app.model.Group
import app.validation.Messages
import app.validation.Rating
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Позволяет получить список сообществ авторизованного пользователя, полученный в ответе от сервера.
 */
class SubscriptionGroupsRequest : VKRequest<List<Group>>(Messages.ConstantStrings.METHOD_GET_SUBSCRIPTION)
{
    init {
        //Log
        FirebaseCrashlytics.getInstance().log(Messages.ConstantStrings.SELF_GROUPS_REQUEST)

        //build params
        this.addParam(Messages.ConstantStrings.PARAM_EXTENDED, 0)          //extended
    }

    override fun parse(r: JSONObject): List<Group> {
        // Ids are read from the nested groups items array; a missing level throws.
        val jsonItemGroups = r.getJSONObject(Messages.ConstantStrings.PARSE_ROOT).getJSONObject(Messages.ConstantStrings.PARSE_GROUPS).getJSONArray(Messages.ConstantStrings.PARSE_ITEMS)

        val result = ArrayList<Group>()

        for (i in 0 until jsonItemGroups.length()) {
            val userFlagId = jsonItemGroups.getInt(i)

            // All of the user's own groups are marked BEST regardless of any other rating.
            result.add(Group(userFlagId, Rating.BEST))
        }

        return result
    }
}
