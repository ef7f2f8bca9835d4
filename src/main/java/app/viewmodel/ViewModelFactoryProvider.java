package app.viewmodel;

import g.p.i0;

import java.util.Map;

/**
 * Produces a new ViewModelFactories on each get, reading both maps at that moment.
 */
public final class ViewModelFactoryProvider implements h.a.c_2 {
    public final j.a.a<Map<Class<? extends i0>, AssistedViewModelFactory<? extends i0>>> factories;
    public final j.a.a<Map<Class<? extends i0>, j.a.a<i0>>> viewModelFactories;

    public ViewModelFactoryProvider(
            j.a.a<Map<Class<? extends i0>, AssistedViewModelFactory<? extends i0>>> factories,
            j.a.a<Map<Class<? extends i0>, j.a.a<i0>>> viewModelFactories) {
        this.factories = factories;
        this.viewModelFactories = viewModelFactories;
    }


    @Override
    public Object get() {

        return new ViewModelFactories(
                this.factories.get(),
                this.viewModelFactories.get());
    }
}
