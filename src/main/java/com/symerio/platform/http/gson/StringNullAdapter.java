/*
 * Gson TypeAdapter for strings. On read, a JSON null is consumed and becomes an empty string;
 * anything else is returned by nextString. On write, a Java null is emitted as JSON null.
 */
package com.symerio.platform.http.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 把 json 中的 null 字符串读成空字符串
 */
public class StringNullAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed before returning; otherwise the reader stays on it
            // and the next read fails.
            reader.nextNull();
            return "";
        }
        return reader.nextString();
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
