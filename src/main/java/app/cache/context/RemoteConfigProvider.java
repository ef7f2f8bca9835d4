package app.cache.context;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import c.f.b.b.e.n.p;
import c.f.b.c.x.y;
import c.f.c.r.g_2;
import c.f.c.r.m_2;

import com.ralbedex.vkdating.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import k.l.c.i_2;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds the remote config object: it applies a fetch setting, then loads defaults from the
 * bundled XML resource.
 */
public final class RemoteConfigProvider implements h.a.c_2 {
    public final ApplicationContextHolder module;

    public RemoteConfigProvider(ApplicationContextHolder module) {
        this.module = module;
    }

    @Override
    public Object get() {

        c.f.c.c_2 firebaseApp = c.f.c.c_2.f();
        firebaseApp.a();
        // The instance is looked up under the name "firebase" after firebaseApp.a() has run, and
        // that order is kept.
        g_2 remoteConfig = firebaseApp.d_4.a(m_2.class).a("firebase");
        i_2.a(remoteConfig, "FirebaseRemoteConfig.getInstance()");

        c.f.c.r.i_2.b settingsBuilder = new c.f.c.r.i_2.b();
        // 3600 seconds, which is one hour.
        settingsBuilder.a(3600L);
        c.f.c.r.i_2 settings = new c.f.c.r.i_2(settingsBuilder, null);
        i_2.a(settings, "builder.build()");

        p.a(remoteConfig.c_4, new c.f.c.r.f_2(remoteConfig, settings));

        // Read the default key/value pairs from the bundled XML resource
        Context context = remoteConfig.a;
        // Keys and values are both collected as strings.
        Map defaultValue = new HashMap();
        try {
            Resources resources = context.getResources();
            // If resources are null, no defaults are read and the map stays empty.
            if (resources != null) {
                XmlResourceParser xmlParser = resources.getXml(R.xml.remote_config_defaults);
                int xmlEventType = xmlParser.getEventType();
                String currentXmlTag = null;
                String currentKey = null;
                String currentValue = null;
                // A pull-parser walk. The start tag remembers its name, and text under a key or
                // value tag is stored. When an entry closes, it is kept only if both key and value
                // were seen, and then both are reset.
                while (xmlEventType != XmlPullParser.END_DOCUMENT) {
                    if (xmlEventType == XmlPullParser.START_TAG) {
                        currentXmlTag = xmlParser.getName();
                    } else if (xmlEventType == XmlPullParser.END_TAG) {
                        // Resetting at each entry end stops a key from one entry pairing with a
                        // value from another. A duplicate key overwrites the earlier one.
                        if (xmlParser.getName().equals("entry")) {
                            if (currentKey != null && currentValue != null) {
                                defaultValue.put(currentKey, currentValue);
                            }
                            currentKey = null;
                            currentValue = null;
                        }
                        // Cleared on every end tag, so whitespace text between tags is not taken
                        // as a key or value.
                        currentXmlTag = null;
                    } else if (xmlEventType == XmlPullParser.TEXT) {
                        if (currentXmlTag != null) {
                            switch (currentXmlTag) {
                                case "key":
                                    currentKey = xmlParser.getText();
                                    break;
                                case "value":
                                    currentValue = xmlParser.getText();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    xmlEventType = xmlParser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {

        }
        // An empty map still builds a defaults object, with no entries.
        c.f.c.r.o.f_2 defaultsCache;
        try {
            c.f.c.r.o.f_2.b defaultsBuilder = c.f.c.r.o.f_2.a();
            defaultsBuilder.a = new JSONObject(defaultValue);
            defaultsCache = defaultsBuilder.a();
        } catch (JSONException ignored) {

            // If JSON conversion fails, the config object is returned without defaults being
            // applied.
            p.c((Object) null);
            y.b(remoteConfig, "Cannot return null from a non-@Nullable @Provides method");
            return remoteConfig;
        }
        remoteConfig.f.a(defaultsCache).a(c.f.c.r.a.a);
        y.b(remoteConfig, "Cannot return null from a non-@Nullable @Provides method");
        return remoteConfig;
    }

}
