/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original). Internal helper: how entities become JSON and back.
 */
package com.microsoft.windowsazure.mobileservices.internal;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * The entity mapping: every instance field except transient and static ones (final fields are
 * kept, so Kotlin properties of either kind take part), field names as written except that any
 * spelling of "id" becomes "id", and dates as ISO 8601 UTC text.
 */
public final class ZumoGson {

    private ZumoGson() {
    }

    public static GsonBuilder newBuilder() {
        return new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .setFieldNamingStrategy(ID_NAMING)
                .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
                .registerTypeAdapter(String.class, new LenientStringAdapter());
    }

    private static final FieldNamingStrategy ID_NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            return "id".equalsIgnoreCase(f.getName()) ? "id" : f.getName();
        }
    };

    /** ISO 8601 text out; ISO text of any precision or epoch milliseconds in. */
    static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(Iso8601.format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NUMBER) {
                return new Date(in.nextLong());
            }
            String text = in.nextString();
            if (text.isEmpty()) {
                return null;
            }
            Date date = Iso8601.parse(text);
            if (date == null) {
                throw new JsonParseException("Not an ISO 8601 date: " + text);
            }
            return date;
        }
    }

    /**
     * A String field takes any JSON value: a number or boolean as its text, an object or array
     * (a column of type Other) as its JSON text.
     */
    static final class LenientStringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                case BEGIN_ARRAY:
                case BEGIN_OBJECT:
                    JsonElement element = JsonParser.parseReader(in);
                    return element.toString();
                default:
                    return in.nextString();
            }
        }
    }
}
