/*
 * Builds a Gson that reads loosely typed JSON from the server without failing. buildGson registers
 * one adapter for each scalar type, and these adapters read through the shared helpers nextText
 * and nextDouble. A factory covers every other type except those it skips. Numbers of every width
 * are parsed as a double first and then narrowed. Writing produces plain Gson output, and each
 * call returns a new Gson, so callers that want these rules must use it instead of new Gson().
 */
package com.veltetia.app.utils.okgoUtils.gsonUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson set up for this server's loose values: numbers may come as strings, "" or null (read as
 * 0), booleans as true/false, 1/0 or their string forms, a null string is read as "", and an
 * empty string where an object or list is expected is read as null instead of failing.
 */
public class TTSGson {

    /**
     * Each adapter is registered for both the primitive and the boxed class because Gson looks
     * them up as separate types; a field of the other form would get Gson's strict default
     * parsing.
     */
    public static Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new EmptyStringAsNullFactory())
                .registerTypeAdapter(String.class, STRING)
                .registerTypeAdapter(int.class, INT)
                .registerTypeAdapter(Integer.class, INT)
                .registerTypeAdapter(long.class, LONG)
                .registerTypeAdapter(Long.class, LONG)
                .registerTypeAdapter(double.class, DOUBLE)
                .registerTypeAdapter(Double.class, DOUBLE)
                .registerTypeAdapter(float.class, FLOAT)
                .registerTypeAdapter(Float.class, FLOAT)
                .registerTypeAdapter(boolean.class, BOOLEAN)
                .registerTypeAdapter(Boolean.class, BOOLEAN)
                .create();
    }

    /**
     * Reads the next value as text: null and "" give "", numbers and booleans give their text.
     */
    private static String nextText(JsonReader in) throws IOException {
        // Objects and arrays are rejected here. A number token passes through nextString, which
        // returns its text, so 12.50 and "12.50" both give "12.50". Surrounding spaces are
        // trimmed.
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
            throw new JsonSyntaxException("Expected a value but was " + token + " at " + in.getPath());
        }
        return in.nextString().trim();
    }

    private static double nextDouble(JsonReader in) throws IOException {
        String s = nextText(in);
        // Empty text, "null" in any case and lowercase "false" become 0, and lowercase "true"
        // becomes 1. For example, " 7.5 " trims to "7.5" and parses to 7.5, while "abc" throws
        // with the reader path.
        if (s.length() == 0 || "null".equalsIgnoreCase(s) || "false".equals(s)) {
            return 0;
        }
        if ("true".equals(s)) {
            return 1;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException("Not a number: " + s + " at " + in.getPath(), e);
        }
    }

    private static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // Unlike nextText, this does not trim, so " a " stays " a ". A number token comes back
            // as its text, and an object or array reaches nextString and fails there.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return "";
            }
            if (token == JsonToken.BOOLEAN) {
                return String.valueOf(in.nextBoolean());
            }
            return in.nextString();
        }
    };

    private interface NumberOf {
        Number of(double value);
    }

    /**
     * All four number types share this reader: nextDouble parses the value once and convert picks
     * the boxed type that Gson stores.
     */
    private static TypeAdapter<Number> number(final NumberOf convert) {
        return new TypeAdapter<Number>() {
            @Override
            public void write(JsonWriter out, Number value) throws IOException {
                out.value(value);
            }

            @Override
            public Number read(JsonReader in) throws IOException {
                return convert.of(nextDouble(in));
            }
        };
    }

    /**
     * Narrowing drops the fraction toward zero, so "12.9" gives 12 and "-3.7" gives -3. The int
     * converter goes through long first.
     */
    private static final TypeAdapter<Number> INT = number(d -> (int) (long) d);
    private static final TypeAdapter<Number> LONG = number(d -> (long) d);
    private static final TypeAdapter<Number> DOUBLE = number(d -> d);
    private static final TypeAdapter<Number> FLOAT = number(d -> (float) d);

    private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            // A real JSON boolean is taken as it is, and everything else goes through nextText.
            // Any case of "true" gives true, and "", "false" or "null" give false. Any other
            // number is true unless it is zero, so "1" and "2" are true and "0.0" is false. Any
            // other text throws.
            if (in.peek() == JsonToken.BOOLEAN) {
                return in.nextBoolean();
            }
            String s = nextText(in);
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if (s.length() == 0 || "false".equalsIgnoreCase(s) || "null".equalsIgnoreCase(s)) {
                return false;
            }
            try {
                return Double.parseDouble(s) != 0;
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException("Not a boolean: " + s + " at " + in.getPath(), e);
            }
        }
    };

    /**
     * For object and list types: a "" (or blank) string in their place is read as null.
     */
    private static class EmptyStringAsNullFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            // Returning null tells Gson this factory does not handle the type, so scalars,
            // strings, enums, Object and JSON trees keep the adapters above or Gson's own.
            if (raw.isPrimitive() || raw == String.class || raw == Boolean.class || raw == Character.class
                    || Number.class.isAssignableFrom(raw) || CharSequence.class.isAssignableFrom(raw)
                    || raw.isEnum() || raw == Object.class || JsonElement.class.isAssignableFrom(raw)) {
                return null;
            }
            // Passing this to getDelegateAdapter skips this factory, so the delegate is the
            // adapter Gson would otherwise use and the wrapper never finds itself again.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // A blank string such as "" or "  " becomes null. Any other string is handed
                    // to the delegate as a single JSON primitive, so the delegate decides whether
                    // it can read that type from text.
                    if (in.peek() == JsonToken.STRING) {
                        String s = in.nextString();
                        if (s.trim().length() == 0) {
                            return null;
                        }
                        return delegate.fromJsonTree(new JsonPrimitive(s));
                    }
                    return delegate.read(in);
                }
            };
        }
    }
}
