package app.viewmodel2

import androidx.lifecycle.MutableLiveData

suspend fun unmarkAllDbUsers(
    viewModel: MainActivityViewModel,
    response: MutableLiveData<Boolean>
) {
    val savedUsers = viewModel.repository.loadAllUsers()
    savedUsers.forEach { it.isVisited = false }
    // All users get visited cleared and are updated as one batch before true is posted.
    viewModel.repository.updateUsers(savedUsers)
    response.value = true
}
