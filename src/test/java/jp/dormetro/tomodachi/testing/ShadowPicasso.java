package jp.dormetro.tomodachi.testing;

import com.squareup.picasso.Picasso;

import java.util.Map;

import jp.dormetro.tomodachi.helpers.Buses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support, named in robolectric.properties for every test: Robolectric builds a new
 * Application for each test in one JVM, where a phone starts a new process. The app's onCreate
 * sets Picasso's process-wide singleton, which Picasso allows once per process: here each set
 * replaces the previous one, and the process-wide bus drops the subscribers that the previous
 * test's screens left registered.
 */
@Implements(Picasso.class)
public class ShadowPicasso {

    @Implementation
    public static void setSingletonInstance(Picasso picasso) {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
        ReflectionHelpers.<Map<?, ?>>getField(Buses.Holder.bus, "handlersByType").clear();
        ReflectionHelpers.<Map<?, ?>>getField(Buses.Holder.bus, "producersByType").clear();
    }
}
