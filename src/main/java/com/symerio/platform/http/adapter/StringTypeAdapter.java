/*
 * Reads and writes String values for Gson: JSON null becomes an empty string on read, and a Java
 * null is written as JSON null.
 */
package com.symerio.platform.http.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter {


    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readString(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object s) throws IOException {
        writeString(jsonWriter, (String) s);
    }

    public void writeString(JsonWriter writer, String value) throws IOException {
        // Writing is not the inverse of reading, since an empty string is written as an empty
        // string rather than as null.
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }

    // JSON null is read as an empty string
    public String readString(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        // nextString also accepts number tokens, returning 42 as "42"; a boolean or object token
        // throws IllegalStateException.
        return in.nextString();
    }
}
