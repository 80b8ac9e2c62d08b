// Stand-in for GsonFactory (com.hjq.gson.factory): a small working replacement holding only the members this app calls.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A shared Gson that tolerates values of the wrong type below the top level: such a value is skipped
 * (the field keeps its default) and reported to the JsonCallback, e.g. "abc" for an int, or null
 * for a primitive.
 */
public final class GsonFactory {

    private static volatile Gson sGson;
    private static volatile JsonCallback sJsonCallback;

    private GsonFactory() {}

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(new TolerantFactory()).create();
                }
            }
        }
        return sGson;
    }

    public static void setJsonCallback(JsonCallback callback) {
        sJsonCallback = callback;
    }

    private static final class TolerantFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    String path = in.getPath();
                    JsonToken token = in.peek();
                    if (token == JsonToken.NULL && type.getRawType().isPrimitive()) {
                        in.nextNull();
                        report(type, path, token);
                        return null;
                    }
                    // Read the whole value first, so a mismatch can be skipped cleanly.
                    JsonElement element = TypeAdapters.JSON_ELEMENT.read(in);
                    try {
                        return delegate.fromJsonTree(element);
                    } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                        if ("$".equals(path)) {
                            throw e;
                        }
                        report(type, path, token);
                        return null;
                    }
                }
            };
        }

        private static void report(TypeToken<?> type, String path, JsonToken token) {
            JsonCallback callback = sJsonCallback;
            if (callback != null) {
                // The last step of the path: the field name, or [index] inside an array.
                int dot = path.lastIndexOf('.');
                int bracket = path.lastIndexOf('[');
                callback.onTypeException(type, path.substring(Math.max(dot + 1, bracket)), token);
            }
        }
    }
}
