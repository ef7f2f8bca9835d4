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
    // Marks every history group visited, writes them back in one replaceAll, then posts true.
    viewModel.repository.updateGroups(allVkGroups)
    response.value = true
}
