package app.api.request

import app.model.Group
import app.strings.ConstantStrings
import app.validation.Rating
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Позволяет единоразово загрузить сообщества для заданной группы пользователей.
 * @param userIds идентификаторы пользователей. Метод может принимать значение не более чем 25 идентификаторов.
 */
class GroupsFromUsersRequest(userIds: IntArray, var status: Rating) : VKRequest<List<Group>>(ConstantStrings.METHOD_EXECUTE_GET_GROUPS_FROM_USERS)
{
    init {
        // Accepts 1 to 25 user ids; violations throw from the constructor.
        if (userIds.size > 25)
            throw IllegalArgumentException(ConstantStrings.ERROR_TOO_MANY_USERS)

        if (userIds.isEmpty())
            throw IllegalArgumentException(ConstantStrings.ERROR_NO_USERS)

        FirebaseCrashlytics.getInstance().log(ConstantStrings.GROUPS_FROM_USERS_REQUEST + userIds.size)

        //build params
        this.addParam(ConstantStrings.PARAM_USER_IDS, userIds.joinToString(separator = ConstantStrings.PARAM_VALUE_SEPARATOR))   //Идентификаторы пользователей, для которых мы хотим получить список сообществ.
    }

    override fun parse(r: JSONObject): List<Group> {
        // The root is an array of arrays of plain integer ids, one inner array per user, flattened
        // without removing duplicates.
        val usersWithGroups = r.getJSONArray(ConstantStrings.PARSE_ROOT)

        val result = ArrayList<Group>()

        for (i in 0 until usersWithGroups.length()) {
            val groupIdsJsonItems = usersWithGroups.getJSONArray(i)

            for (j in 0 until groupIdsJsonItems.length()) {
                val groupId = groupIdsJsonItems.getInt(j)

                // Each id is paired with the request's status.
                result.add(Group(groupId, status))
            }
        }

        return result
    }
}
