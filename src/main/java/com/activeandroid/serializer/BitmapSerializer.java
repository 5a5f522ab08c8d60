/*
 * Turns a bitmap into PNG bytes for storage and decodes them back into a bitmap, with null passed
 * through unchanged in both directions.
 */
package com.activeandroid.serializer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

@Deprecated
public final class BitmapSerializer extends TypeSerializer {
	
    @Override
    public final Class<?> getDeserializedType() {
        return Bitmap.class;
    }

    @Override
    public final Class<?> getSerializedType() {
        return byte[].class;
    }

    @Override
    public final byte[] serialize(Object data) {
        if (data == null) {
            return null;
        }
        Bitmap bitmap = (Bitmap) data;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100 and the pixels survive
        // a round trip.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public final Bitmap deserialize(Object data) {
        if (data == null) {
            return null;
        }
        byte[] bytes = (byte[]) data;
        // The whole array is decoded, and bytes that are not a valid image give null from
        // decodeByteArray.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
