/*
 * Reads an input stream fully into a boxed Byte array for storage, and on load wraps the stored
 * bytes in a new in-memory stream, keeping null as null in both directions.
 */
package com.activeandroid.serializer;

import com.google.common.primitives.Bytes;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public final class InputStreamSerializer extends TypeSerializer {
	
    @Override
    public final Class<?> getDeserializedType() {
        return InputStream.class;
    }

    @Override
    public final Class<?> getSerializedType() {
        return Byte[].class;
    }

    @Override
    public final Byte[] serialize(Object data) {
        if (data == null) {
            return null;
        }

        try {
            // This drains the stream to its end without closing it, and a read failure is rethrown
            // as an unchecked RuntimeException.
            byte[] buffer = ByteStreams.toByteArray((InputStream) data);
            // Each byte is boxed into a Byte, and an empty stream gives an empty array.
            return (buffer.length == 0 ? Collections.emptyList() : Bytes.asList(buffer)).toArray(new Byte[0]);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final InputStream deserialize(Object data) {
        if (data == null) {
            return null;
        }

        return new ByteArrayInputStream((byte[]) data);
    }
}
