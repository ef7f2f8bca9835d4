package app.api.request

import app.model.Group
import app.validation.Rating
import com.vk.api.sdk.VK

/**
 * Позволяет единоразово загрузить сообщества для заданной группы пользователей.
 * @param usersIds перечень идентификаторов пользователей. Не более 25.
 * @param status объект со статусом, который требуется присвоить получаемым данным.
 * @return Результат вызова - список сообществ.
 */
class UserGroupsLoader {
    /**
     * Runs synchronously and blocks the calling thread until the request completes; validation of
     * the 25-id limit and non-empty input happens in the request constructor.
     */
    fun load(usersIds: IntArray, status: Rating): List<Group> {
        val request = GroupsFromUsersRequest(usersIds, status)

        return VK.executeSync(request)
    }
}
