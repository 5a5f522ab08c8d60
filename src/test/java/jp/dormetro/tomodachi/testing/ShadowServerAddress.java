package jp.dormetro.tomodachi.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import jp.go.japan.japanapp.R;

/**
 * Test support: answers the app's two server address strings (api_address,
 * bookmark_server_address) with the address of the stand-in server that {@link StubServerRule}
 * started, so the app talks to it on a free port. Use with
 * {@code @Config(shadows = ShadowServerAddress.class)}.
 */
@Implements(Resources.class)
public class ShadowServerAddress extends ShadowResources {

    static volatile String baseUrl;

    @RealObject
    private Resources real;

    @Implementation
    protected CharSequence getText(int id) {
        if (baseUrl != null && (id == R.string.api_address || id == R.string.bookmark_server_address)) {
            return baseUrl;
        }
        return reflector(ResourcesReflector.class, real).getText(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        CharSequence getText(int id);
    }
}
