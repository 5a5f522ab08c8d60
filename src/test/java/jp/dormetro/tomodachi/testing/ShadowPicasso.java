package jp.dormetro.tomodachi.testing;

import com.squareup.picasso.Picasso;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support, named in robolectric.properties for every test: Robolectric builds a new
 * Application for each test in one JVM, and the app's onCreate sets Picasso's process-wide
 * singleton, which Picasso allows once per process. Here each set replaces the previous one.
 */
@Implements(Picasso.class)
public class ShadowPicasso {

    @Implementation
    public static void setSingletonInstance(Picasso picasso) {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
    }
}
