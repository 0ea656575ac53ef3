package com.lansavik.modules.data.model;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a model written either as a JSON object or as a string that holds the object (answers
 * that embed JSON as text), with snake_case field names as the app's Gson; writes an object.
 */
public class JsonEntityAdapter<T extends JsonEntity> extends TypeAdapter<T> {

    private static final Gson PLAIN = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final Class<T> type;

    @SuppressWarnings("unchecked")
    public JsonEntityAdapter() {
        this((Class<T>) JsonEntity.class);
    }

    protected JsonEntityAdapter(Class<T> type) {
        this.type = type;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        PLAIN.toJson(value, type, out);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.STRING) {
            return PLAIN.fromJson(in.nextString(), type);
        }
        return PLAIN.fromJson(in, type);
    }
}
