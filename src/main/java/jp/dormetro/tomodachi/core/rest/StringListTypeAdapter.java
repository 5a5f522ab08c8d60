package jp.dormetro.tomodachi.core.rest;

import com.google.a.i;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts either a list or a single value, so callers always receive a list.
 */
public class StringListTypeAdapter implements k<List<String>> {

    @Override
    public List<String> deserialize(l jsonElement, Type type, j jdc) {
        List<String> view_types = new ArrayList<String>();

        // An i element adds each of its items. An o element adds itself as one entry. Anything
        // else gives an empty list, never null.
        if (jsonElement instanceof i) {
            Iterator<l> iterator = jsonElement.g().iterator();
            while (iterator.hasNext()) {
                view_types.add(iterator.next().b());
            }
        } else if (jsonElement instanceof o) {
            view_types.add(jsonElement.b());
        }

        return view_types;
    }

}
