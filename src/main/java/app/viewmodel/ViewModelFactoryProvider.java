/*
 * Dagger factory that builds a ViewModelFactories from two class-keyed maps: one of assisted
 * factories and one of plain view model providers. Both maps are fetched each time `get()` runs.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.Map;

public final class ViewModelFactoryProvider implements Factory {
    public final Provider<Map<Class<? extends ViewModel>, AssistedViewModelFactory<? extends ViewModel>>> factories;
    public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactories;

    public ViewModelFactoryProvider(
            Provider<Map<Class<? extends ViewModel>, AssistedViewModelFactory<? extends ViewModel>>> factories,
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactories) {
        this.factories = factories;
        this.viewModelFactories = viewModelFactories;
    }


    @Override
    public Object get() {

        // AppComponent supplies an empty map for the first argument and its six-entry
        // class-to-provider map for the second, and caches the result with SingleCheck.
        return new ViewModelFactories(
                this.factories.get(),
                this.viewModelFactories.get());
    }
}
