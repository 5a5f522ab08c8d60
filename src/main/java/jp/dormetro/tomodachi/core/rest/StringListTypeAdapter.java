package jp.dormetro.tomodachi.core.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts either a list or a single value, so callers always receive a list.
 */
public class StringListTypeAdapter implements JsonDeserializer<List<String>> {

    @Override
    public List<String> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jdc) {
        List<String> strings = new ArrayList<String>();

        // An array adds each of its items. A single value adds itself as one entry. Anything
        // else gives an empty list, never null.
        if (jsonElement instanceof JsonArray) {
            Iterator<JsonElement> iterator = jsonElement.getAsJsonArray().iterator();
            while (iterator.hasNext()) {
                strings.add(iterator.next().getAsString());
            }
        } else if (jsonElement instanceof JsonPrimitive) {
            strings.add(jsonElement.getAsString());
        }

        return strings;
    }

}
