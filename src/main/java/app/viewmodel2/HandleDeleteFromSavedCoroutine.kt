/*
 * Clears the user's saved flag in memory, then writes that same object back through the view
 * model's repository.
 */
package app.viewmodel2

import app.model.User

suspend fun handleDeleteFromSavedList(
    viewModel: SavedViewModel,
    item: User
) {
    item.isSaved = false
    viewModel.repository.updateUser(item)
}
