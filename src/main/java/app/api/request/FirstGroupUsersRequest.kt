/*
 * Builds a server-side execute call that loads the users of up to 25 communities in one round
 * trip, filtered by the saved search settings. The reply is flattened into User objects that all
 * carry one Rating. The constructor checks the id count, logs it, starts the Stopwatch and fills
 * parameters from SharedPreferences. parse stops the watch to log response time, restarts it, and
 * stops it again after parsing to log parsing time. Stopwatch is called statically, so the first
 * interval runs from construction to the start of parse.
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
class FirstGroupUsersRequest(
        groupIds: IntArray,
        settings: SharedPreferences,
        var status: Rating
) : ApiMethodRequest<Any>(ConstantStrings.METHOD_EXECUTE_FIRST_GET_USERS_FROM_GROUPS) {

    /**
     * Both checks run before the Stopwatch start and any parameter, so an empty array or 26 ids
     * throws IllegalArgumentException and nothing is sent.
     */
    init {
        //validation
        if (groupIds.size > 25)
            throw IllegalArgumentException(ConstantStrings.ERROR_TOO_MANY_GROUPS)

        if (groupIds.isEmpty())
            throw IllegalArgumentException(ConstantStrings.ERROR_NO_GROUPS)

        FirebaseCrashlytics.getInstance().log(ConstantStrings.FIRST_USERS_FROM_GROUPS_REQUEST + groupIds.size)

        val groupIdsValue = groupIds.joinToString(separator = ConstantStrings.PARAM_VALUE_SEPARATOR)

        FirebaseCrashlytics.getInstance().log(ConstantStrings.GROUPS_IDS_REQUEST + groupIdsValue)

        Stopwatch.markStart()

        //build params
        this.putParam(ConstantStrings.PARAM_GROUPS_IDS, groupIdsValue)    //Идентификаторы обрабатываемых групп. Метод может принимать значение не более чем 25 групп.
        // The boolean becomes 1 or 0, but the Int putParam drops 0, so with the setting off the
        // has-photo key is left out rather than sent as 0.
        this.putParam(ConstantStrings.PARAM_HAS_PHOTO, if (settings.getBoolean(ConstantStrings.ONLY_PHOTO, false)) 1 else 0)                                   //Данные исключительно с фото.
        // With the default of 0, sex and country are sent only when a nonzero value has been
        // saved.
        this.putParam(ConstantStrings.PARAM_SEX, settings.getInt(ConstantStrings.SEX, 0))   //Пол.
        this.putParam(ConstantStrings.PARAM_COUNTRY, settings.getInt(ConstantStrings.SELECTED_COUNTRY_ID, 0))   //страна
        // These strings go through the nullable overload, so a null result would leave the key out
        // instead of sending it.
        this.putParam(ConstantStrings.PARAM_CITY, settings.getString(ConstantStrings.CITY_ID, ConstantStrings.PARAM_VALUE_CITY_DEFAULT))  //город
        this.putParam(ConstantStrings.PARAM_AGE_FROM, settings.getString(ConstantStrings.AGE_FROM, ConstantStrings.PARAM_VALUE_AGE_DEFAULT))  //Возраст, начиная с которого осуществляется поиск.
        this.putParam(ConstantStrings.PARAM_AGE_TO, settings.getString(ConstantStrings.AGE_TO, ConstantStrings.PARAM_VALUE_AGE_DEFAULT))  //Возраст, заканчивая которым осуществляется поиск.
        this.putParam(ConstantStrings.PARAM_COUNT, ConstantStrings.PARAM_VALUE_COUNT)
        this.putParam(ConstantStrings.PARAM_FIELDS, ConstantStrings.PARAM_VALUE_FIELDS)
    }

    /**
     * Declared as Any but returns an ArrayList<User>, so callers have to cast the result.
     */
    override fun parse(r: JSONObject): Any {
        Stopwatch.updateTotalElapsed()

        FirebaseCrashlytics.getInstance().log(ConstantStrings.RESPONSE_TIME_LOG + Stopwatch.lastElapsedText)

        Stopwatch.markStart()

        // The root is an array of arrays, one per group; for example, [[u1,u2],[u3]] becomes a
        // flat list u1, u2, u3, and a user found in two groups appears twice.
        val groupsWithUsers = r.getJSONArray(ConstantStrings.PARSE_ROOT)

        val result = ArrayList<User>()

        for (i in 0 until groupsWithUsers.length()) {
            val usersJsonItems = groupsWithUsers.getJSONArray(i)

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
