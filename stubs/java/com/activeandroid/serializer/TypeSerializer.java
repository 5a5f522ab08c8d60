// A small working replacement for ActiveAndroid, written for this project: the base of the two
// serializers in src/main/java. No model has a field of their types, so nothing registers them.
package com.activeandroid.serializer;

public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
