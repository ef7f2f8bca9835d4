package app.cache.context;

import android.content.Context;
import android.content.SharedPreferences;

import app.dating.core.validation.Preferences;

import c.f.b.c.x.y;

import k.l.c.i_2;

/**
 * Opens the app's private preferences file under the shared constant name, so every user of this
 * provider reads the same file.
 */
public final class SharedPreferencesProvider implements h.a.c_2 {
    public final ContextHolder module;

    public SharedPreferencesProvider(ContextHolder module) {
        this.module = module;
    }

    @Override
    public Object get() {
        SharedPreferences sharedPrefce = this.module.context.getSharedPreferences(Preferences.ConstantStrings.preferencesName, Context.MODE_PRIVATE);
        // The label records the expression the value came from. It is checked twice, once with
        // i_2.a and once with y.b.
        i_2.a(sharedPrefce, "context.getSharedPrefere\u2026GS, Context.MODE_PRIVATE)");
        y.b(sharedPrefce, "Cannot return null from a non-@Nullable @Provides method");
        return sharedPrefce;
    }

}
