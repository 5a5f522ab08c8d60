package jp.dormetro.tomodachi.helpers;

import com.squareup.a.b;
import com.squareup.a.i;

public final class Buses {

    public static final class Holder {

        /**
         * Created on first access to Holder; JVM class initialization makes that happen once, even
         * across threads.
         */
        public static final b bus;

        static {
            bus = new b(i.a);
        }
    }
}
