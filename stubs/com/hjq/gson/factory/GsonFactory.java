/* Stand-in for the GsonFactory library (not served): one shared Gson over the served Gson that, where a reply's value
   doesn't fit its field, leaves the field unset and tells the ParseExceptionCallback instead of failing the whole parse. */
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonFactory {

    private static volatile Gson sGson;
    private static volatile ParseExceptionCallback sCallback;

    private GsonFactory() {
    }

    public static void setParseExceptionCallback(ParseExceptionCallback callback) {
        sCallback = callback;
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(new LenientFactory()).create();
                }
            }
        }
        return sGson;
    }

    private static final class LenientFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (JsonElement.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonToken token = in.peek();
                    JsonElement element = JsonParser.parseReader(in);
                    try {
                        return delegate.fromJsonTree(element);
                    } catch (RuntimeException e) {
                        ParseExceptionCallback callback = sCallback;
                        if (callback != null) {
                            callback.onParseObjectException(type, null, token);
                        }
                        return null;
                    }
                }
            };
        }
    }
}
