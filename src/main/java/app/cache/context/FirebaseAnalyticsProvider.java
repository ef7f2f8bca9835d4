package app.cache.context;

import android.content.Context;

import c.f.b.c.x.y;

import com.google.firebase.analytics.FirebaseAnalytics;

import k.l.c.i_2;

/**
 * Supplies the analytics instance for the application context held by the module.
 */
public final class FirebaseAnalyticsProvider implements h.a.c_2 {
    public final ApplicationContextHolder module;

    public FirebaseAnalyticsProvider(ApplicationContextHolder module) {
        this.module = module;
    }


    @Override
    public Object get() {
        Context context = this.module.context;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The label names the call that produced the value, followed by the non-null provider
        // message.
        i_2.a(firebaseAnalytics, "FirebaseAnalytics.getInstance(context)");
        y.b(firebaseAnalytics, "Cannot return null from a non-@Nullable @Provides method");
        return firebaseAnalytics;
    }

}
