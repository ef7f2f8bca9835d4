package app.viewmodel2

/**
 * The result of isReady is discarded.
 */
suspend fun MainActivityViewModel.handleFetch() {
    repository.fetchConfig()
}
