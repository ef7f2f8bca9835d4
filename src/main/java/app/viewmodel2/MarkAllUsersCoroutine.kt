package app.viewmodel2

import androidx.lifecycle.MutableLiveData

suspend fun markAllDbUsers(
    viewModel: MainActivityViewModel,
    response: MutableLiveData<Boolean>
) {
    val allUsers = viewModel.repository.loadUnvisitedUsers()
    allUsers.forEach { it.isVisited = true }
    // Writes unvisited users back with updateUsers after setting each visited; an empty list still posts
    // true.
    viewModel.repository.updateUsers(allUsers)
    response.value = true
}
