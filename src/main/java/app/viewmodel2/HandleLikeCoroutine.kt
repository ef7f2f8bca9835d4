/*
 * Sets the user's liked flag in memory, then writes that same object back through the view model's
 * repository.
 */
package app.viewmodel2

import app.model.User

suspend fun handleLike(
    viewModel: SavedViewModel,
    item: User
) {
    item.isLiked = true
    viewModel.repository.updateUser(item)
}
