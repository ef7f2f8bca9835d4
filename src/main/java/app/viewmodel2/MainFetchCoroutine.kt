package app.viewmodel2

/**
 * The result of fetchConfig is discarded.
 */
suspend fun MainActivityViewModel.handleFetch() {
    repository.fetchConfig()
}
