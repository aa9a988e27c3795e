/*
 * Deserializes a collection either from a plain JSON value, passed straight to the delegate, or
 * from an object of operator keys that builds a collection step by step. In the object form, the
 * delegate first turns an empty JSON array into a fresh collection. Each key is then applied in
 * document order: it reads its array through the delegate and adds, removes or clears. Writing
 * always goes straight to the delegate, so output is never in operator form.
 */
package app.json.adapters;

import com.google.gson.JsonArray;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;

/**
 * JSON Collection-Operation adapter
 *
 * Do delta update on Collection
 *
 * For example, if JSON update data is
 *
 * {$add: [1,2,3]}
 *
 * Then the "add" method is called on the existing Java collection with the elements "1,2,3"
 *
 * @param <E> Collection type
 * @param <T> Collection element type
 */
public final class CollectionOperationTypeAdapter<E extends Collection<T>, T> extends TypeAdapter<E>
{
    /**
     * Internal codes for the three operators; only equality between them matters.
     */
    private static final int ADD_OPERATOR = 0x001;
    private static final int REMOVE_OPERATOR = 0x002;
    private static final int CLEAR_OPERATOR = 0x003;
 
    public static final JsonArray EMPTY_ARRAY = new JsonArray();

    public final TypeAdapter<E> delegate;

    public CollectionOperationTypeAdapter(TypeAdapter<E> delegate) {
        this.delegate = delegate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.BEGIN_OBJECT) {
            // The starting collection comes from the delegate reading an empty array, so it is
            // empty and of whatever concrete type the delegate builds, not a pre-existing
            // instance.
            E collection = (E) delegate.fromJsonTree(EMPTY_ARRAY);
            
            in.beginObject();
            
            while (in.hasNext()){
                String key = in.nextName();
                if (key == null) {
                    throw new NullPointerException("Name is null");
                }
                
                // Get the operator
                int operator;
                
                switch (key){
                case "$add":
                    operator = ADD_OPERATOR;
                    break;
                case "$remove":
                    operator = REMOVE_OPERATOR;
                    break;
                case "$clear":
                    operator = CLEAR_OPERATOR;
                    // $clear ignores its value, so the value is consumed here to keep the reader
                    // aligned on the next key.
                    in.skipValue();
                    break;
                default:
                    // Any key other than the three operators aborts the whole read.
                    throw new IllegalArgumentException("No enum constant io.gsonfire.gson.CollectionOperationTypeAdapter.Operator."
                            .concat(key));
                }
                
                // Call the operator
                E values = (operator == CLEAR_OPERATOR) ? (E) null : (E) delegate.read(in);

                // Keys apply in order: {$add:[1,2],$remove:[2]} yields [1], while
                // {$remove:[2],$add:[1,2]} yields [1,2].
                switch (operator){
                case ADD_OPERATOR:
                    collection.addAll(values);
                    break;
                case REMOVE_OPERATOR:
                    collection.removeAll(values);
                    break;
                case CLEAR_OPERATOR:
                    collection.clear();
                    break;
                default:
                    break;
                }
            }
            
            in.endObject();

            return collection;
        }
        
        // Deserialize the array
        return delegate.read(in);
    }

    @Override
    public void write(final JsonWriter out, final E value) throws IOException {
        delegate.write(out, value);
    }
}
