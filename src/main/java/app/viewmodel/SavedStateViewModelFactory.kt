package app.viewmodel

import android.os.Bundle
import g.p.a
import g.v.c_2

/**
 * Keeps the factory lookup and default arguments; the saved-state pair goes to the superclass.
 */
class SavedStateViewModelFactory(
    private val factories: ViewModelFactories,
    owner: c_2,
    private val defaultArgs: Bundle?,
    savedStateOwner: c_2,
    savedStateDefaultArgs: Bundle?
) : a(savedStateOwner, savedStateDefaultArgs)
