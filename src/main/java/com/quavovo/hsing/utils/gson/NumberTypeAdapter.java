package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads numbers leniently: null and malformed values become 0.
 */
public class NumberTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader in) throws IOException {
        // A null token is consumed and read as 0.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        // Only NumberFormatException is mapped to 0; any other exception from nextInt() still reaches
        // the caller.
        try {
            return in.nextInt();
        } catch (NumberFormatException e) {
            in.skipValue();
            return 0;
        }
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }
}
