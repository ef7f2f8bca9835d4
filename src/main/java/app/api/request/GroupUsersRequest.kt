/*
 * Builds a server-side execute call that fetches the users of up to 25 communities at once,
 * filtered by the stored search settings. Every parsed User is tagged with the same Rating. The
 * constructor validates the id count, logs it, starts the static Stopwatch and reads its filter
 * values from SharedPreferences. parse measures the time up to the reply, logs it, restarts the
 * watch, and logs the parsing time once the nested arrays are flattened.
 */
package app.api.request

import android.content.SharedPreferences
import app.model.User
import app.strings.ConstantStrings
import app.validation.Rating
import app.validation.Stopwatch
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject

/**
 * Позволяет единоразово загрузить пользователей для заданной группы сообществ.
 * @param groupIds идентификаторы обрабатываемых групп. Метод может принимать значение не более 25 групп.
 * @param settings настройки для формирования запроса.
 */
class GroupUsersRequest(
        groupIds: IntArray,
        settings: SharedPreferences,
        var status: Rating
) : ApiMethodRequest<Any>(ConstantStrings.METHOD_EXECUTE_GET_USERS_FROM_GROUPS) {

    /**
     * Validation comes first, so 0 or more than 25 ids throws IllegalArgumentException before the
     * watch starts or any parameter is added.
     */
    init {
        //validation
        if (groupIds.size > 25)
            throw IllegalArgumentException(ConstantStrings.ERROR_TOO_MANY_GROUPS)

        if (groupIds.isEmpty())
            throw IllegalArgumentException(ConstantStrings.ERROR_NO_GROUPS)

        FirebaseCrashlytics.getInstance().log(ConstantStrings.USERS_FROM_GROUPS_REQUEST + groupIds.size)

        var groupIdsValue = groupIds.joinToString(separator = ConstantStrings.PARAM_VALUE_SEPARATOR)

        FirebaseCrashlytics.getInstance().log(ConstantStrings.GROUPS_IDS_REQUEST + groupIdsValue)

        Stopwatch.markStart()

        //build params
        this.putParam(ConstantStrings.PARAM_GROUPS_IDS, groupIdsValue)    //Идентификаторы обрабатываемых групп. Метод может принимать значение не более чем 25 групп.
        // Turning the setting off yields 0, which the Int putParam discards, so the photo filter
        // is then absent from the request rather than sent as 0.
        this.putParam(ConstantStrings.PARAM_HAS_PHOTO, if (settings.getBoolean(ConstantStrings.ONLY_PHOTO, false)) 1 else 0)                                   //Данные исключительно с фото.
        // Sex and country default to 0 and so are omitted unless a nonzero value is stored.
        this.putParam(ConstantStrings.PARAM_SEX, settings.getInt(ConstantStrings.SEX, 0))   //Пол.
        this.putParam(ConstantStrings.PARAM_COUNTRY, settings.getInt(ConstantStrings.SELECTED_COUNTRY_ID, 0))   //страна
        // City and age limits use the String overload, which would skip a null instead of sending
        // it.
        this.putParam(ConstantStrings.PARAM_CITY, settings.getString(ConstantStrings.CITY_ID, ConstantStrings.PARAM_VALUE_CITY_DEFAULT))  //город
        this.putParam(ConstantStrings.PARAM_AGE_FROM, settings.getString(ConstantStrings.AGE_FROM, ConstantStrings.PARAM_VALUE_AGE_DEFAULT))  //Возраст, начиная с которого осуществляется поиск.
        this.putParam(ConstantStrings.PARAM_AGE_TO, settings.getString(ConstantStrings.AGE_TO, ConstantStrings.PARAM_VALUE_AGE_DEFAULT))  //Возраст, заканчивая которым осуществляется поиск.
        this.putParam(ConstantStrings.PARAM_COUNT, ConstantStrings.PARAM_VALUE_COUNT)
        this.putParam(ConstantStrings.PARAM_FIELDS, ConstantStrings.PARAM_VALUE_FIELDS)
    }

    /**
     * The return type is Any, but the value is always an ArrayList<User> that callers must cast.
     */
    override fun parse(r: JSONObject): Any {
        Stopwatch.updateTotalElapsed()

        FirebaseCrashlytics.getInstance().log(ConstantStrings.RESPONSE_TIME_LOG + Stopwatch.lastElapsedText)

        Stopwatch.markStart()

        // Each element is the user array of one group; for example, [[a],[b,c]] flattens to a, b,
        // c in that order, and a user shared by groups is added once per group.
        val groupsWithUser = r.getJSONArray(ConstantStrings.PARSE_ROOT)

        val result = ArrayList<User>()

        for (i in 0 until groupsWithUser.length()) {
            val usersJsonItems = groupsWithUser.getJSONArray(i)

            for (j in 0 until usersJsonItems.length()) {
                val jsonItemUser = usersJsonItems.getJSONObject(j)

                val user = User.fromJson(jsonItemUser, status)

                result.add(user)
            }
        }

        Stopwatch.updateTotalElapsed()

        FirebaseCrashlytics.getInstance().log(ConstantStrings.PARSING_TIME_LOG + Stopwatch.lastElapsedText)

        return result
    }
}
