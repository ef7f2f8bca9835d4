package app.viewmodel2

import androidx.lifecycle.MutableLiveData

suspend fun unmarkAllDbGroups(
    viewModel: MainActivityViewModel,
    response: MutableLiveData<Boolean>
) {
    val groups = viewModel.repository.loadSearchedGroups()
    groups.forEach { it.isVisited = false }
    // Searched groups are cleared of visited and updated together; empty input still posts true.
    viewModel.repository.updateGroups(groups)
    response.value = true
}
