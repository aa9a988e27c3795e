/*
 * Wraps a delegate so JSON null reads as Java null and Java null writes as JSON null, and the
 * delegate only ever sees non-null values.
 */
package app.json.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NullSafeTypeAdapter extends TypeAdapter
{
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed here, or the reader would stay on it.
            in.nextNull();
            return null;
        }
        return this.delegate.read(in);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter out, final Object value) throws IOException {
        if (value != null) {
        	this.delegate.write(out, value);
        } else {
            out.nullValue();
        }
    }
}
