package app.viewmodel2

import androidx.lifecycle.MutableLiveData

suspend fun markAllDbGroups(
    viewModel: MainActivityViewModel,
    response: MutableLiveData<Boolean>
) {
    val allVkGroups = viewModel.repository.loadGroupsToSearch()
    allVkGroups.forEach { entry ->
        entry.isVisited = true
    }
    // Marks every group still to search visited, writes them back in one updateGroups, then posts true.
    viewModel.repository.updateGroups(allVkGroups)
    response.value = true
}
