package app.api.request

import android.content.SharedPreferences
import app.model.User
import app.validation.Messages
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
) : ApiMethodRequest<Any>(Messages.ConstantStrings.METHOD_EXECUTE_FIRST_GET_USERS_FROM_GROUPS) {

    init {
        //validation
        if (groupIds.size > 25)
            // At most 25 group ids and at least one; both checks throw before logging or timing
            // starts.
            throw IllegalArgumentException(Messages.ConstantStrings.ERROR_TOO_MANY_GROUPS)

        if (groupIds.isEmpty())
            throw IllegalArgumentException(Messages.ConstantStrings.ERROR_NO_GROUPS)

        val groupsCountMsg = Messages.ConstantStrings.FIRST_USERS_FROM_GROUPS_REQUEST + groupIds.size

        FirebaseCrashlytics.getInstance().log(groupsCountMsg)

        val groupIdsValue = groupIds.joinToString(separator = Messages.ConstantStrings.PARAM_VALUE_SEPARATOR)

        FirebaseCrashlytics.getInstance().log(Messages.ConstantStrings.GROUPS_IDS_REQUEST + groupIdsValue)

        // Timing starts at construction, so the first logged elapsed time covers everything from
        // building this request until parsing begins.
        Stopwatch.markStart()

        //build params
        this.putParam(Messages.ConstantStrings.PARAM_GROUPS_IDS, groupIdsValue)    //Идентификаторы обрабатываемых групп. Метод может принимать значение не более чем 25 групп.
        // Has-photo becomes 1 or 0; since putParam drops 0, the parameter is only sent when
        // enabled.
        this.putParam(Messages.ConstantStrings.PARAM_HAS_PHOTO, if (settings.getBoolean(Messages.ConstantStrings.PREF_HAS_PHOTO, false)) 1 else 0)                                   //Данные исключительно с фото.
        // Sex and country default to 0 and are then omitted entirely by putParam.
        this.putParam(Messages.ConstantStrings.PARAM_SEX, settings.getInt(Messages.ConstantStrings.PREF_SEX, 0))   //Пол.
        this.putParam(Messages.ConstantStrings.PARAM_COUNTRY, settings.getInt(Messages.ConstantStrings.PREF_COUNTRY, 0))   //страна
        // String settings are sent as stored; a missing key uses the default constant, and only a
        // null value is dropped.
        this.putParam(Messages.ConstantStrings.PARAM_CITY, settings.getString(Messages.ConstantStrings.PREF_CITY, Messages.ConstantStrings.PARAM_VALUE_CITY_DEFAULT))  //город
        this.putParam(Messages.ConstantStrings.PARAM_AGE_FROM, settings.getString(Messages.ConstantStrings.PREF_AGE_FROM, Messages.ConstantStrings.PARAM_VALUE_AGE_DEFAULT))  //Возраст, начиная с которого осуществляется поиск.
        this.putParam(Messages.ConstantStrings.PARAM_AGE_TO, settings.getString(Messages.ConstantStrings.PREF_AGE_TO, Messages.ConstantStrings.PARAM_VALUE_AGE_DEFAULT))  //Возраст, заканчивая которым осуществляется поиск.
        this.putParam(Messages.ConstantStrings.PARAM_COUNT, Messages.ConstantStrings.PARAM_VALUE_COUNT)
        this.putParam(Messages.ConstantStrings.PARAM_FIELDS, Messages.ConstantStrings.PARAM_VALUE_FIELDS)
    }

    override fun parse(r: JSONObject): Any {
        // First measures request time up to here, then restarts the stopwatch so the second
        // measurement covers parsing only.
        Stopwatch.updateTotalElapsed()

        FirebaseCrashlytics.getInstance().log(Messages.ConstantStrings.RESPONSE_TIME_LOG + Stopwatch.lastElapsedText)

        Stopwatch.markStart()

        // The root is an array of arrays: one inner array of user objects per group, flattened
        // into one list in order.
        val jsonItemGroups1 = r.getJSONArray(Messages.ConstantStrings.PARSE_ROOT)

        val result = ArrayList<User>()

        for (i in 0 until jsonItemGroups1.length()) {
            val jsonItemGroups2 = jsonItemGroups1.getJSONArray(i)

            for (j in 0 until jsonItemGroups2.length()) {
                val jsonItemUser = jsonItemGroups2.getJSONObject(j)

                // Every user receives the same status given to this request; a user present in
                // several groups appears several times.
                val user = User.fromJson(jsonItemUser, status)

                result.add(user)
            }
        }

        Stopwatch.updateTotalElapsed()

        FirebaseCrashlytics.getInstance().log(Messages.ConstantStrings.PARSING_TIME_LOG + Stopwatch.lastElapsedText)

        return result
    }
}
