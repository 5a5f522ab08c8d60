/*
 * Holds one Otto event bus, created when Holder is loaded, that accepts posts and registrations
 * from any thread.
 */
package jp.dormetro.tomodachi.helpers;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class Buses {

    public static final class Holder {

        public static final Bus bus;

        static {
            bus = new Bus(ThreadEnforcer.ANY);
        }
    }
}
