/*
 * Combines three adapters in one class, chosen by which constructor runs and recorded in
 * adapterType. The collection form reads a JSON array element by element through a Gson instance
 * and wraps the list in ArrayListIterable, and it writes each element back with its runtime class.
 * The enum-default form substitutes the factory's r when the delegate reads null. The
 * exclude-by-value form passes reads and writes straight to the delegate.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.gsonfire.gson.EnumDefaultValueTypeAdapterFactory;
import io.gsonfire.gson.ExcludeByValueTypeAdapterFactory;

import app.collections2.ArrayListIterable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 
 * Value type adapters
 *
 */
public final class ValueTypeAdapter extends TypeAdapter {

	public final int adapterType;
	public final Object context;
	/**
	 * Holds a Gson in collection mode and a TypeAdapter otherwise; read and write cast it
	 * according to adapterType.
	 */
	public final Object delegate;
	
	// Adapter kinds
	private static final int EXCLUDE_BY_VALUE = 0x001;
	private static final int COLLECTION      = 0x002;
	private static final int ENUM_DEFAULT_VALUE  = 0x000;
	
	public ValueTypeAdapter(Gson fallbackGson, Type elementType) {
        // Here context holds the element type, which each array element is read as.
        this.adapterType = COLLECTION;
        this.delegate = fallbackGson;
        this.context = elementType;
        
    }

	public ValueTypeAdapter(EnumDefaultValueTypeAdapterFactory factory, TypeAdapter delegateAdapter) {
		this.adapterType = ENUM_DEFAULT_VALUE;
		this.context = factory;
		this.delegate = delegateAdapter;
	}

	public ValueTypeAdapter(ExcludeByValueTypeAdapterFactory factory, Gson gson, TypeAdapter delegateAdapter) {
		this.adapterType = EXCLUDE_BY_VALUE;
		this.context = factory;
		this.delegate = delegateAdapter;
	}
    
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object read(JsonReader reader) throws IOException {
		switch (adapterType) {
		// Only the collection constructor sets a value other than 0 and 1, so the default branch
		// serves that mode.
		default:
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}
			else {
				ArrayList collection = new ArrayList();
	
	            reader.beginArray();
	
	            while (reader.hasNext()) {
	            	collection.add(((Gson)delegate).fromJson(reader, (Type) context));
	            }
	
	            reader.endArray();
	          
	            return new ArrayListIterable(collection); 
			}

		case ENUM_DEFAULT_VALUE:
			Object enumValue = ((TypeAdapter)this.delegate).read(reader);
		    // Any null the delegate returns, including one for a JSON null, is replaced by the
		    // factory's r.
		    if (enumValue == null) {
		      enumValue = ((EnumDefaultValueTypeAdapterFactory)context).r;
		    }
		    return enumValue;

		case EXCLUDE_BY_VALUE:
			return ((TypeAdapter)this.delegate).read(reader);
		}
	}
	
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void write(JsonWriter writer, Object value) throws IOException {
    	switch (adapterType) {
		default:
			final ArrayListIterable l = (ArrayListIterable) value;

	        if (l != null) {
	            writer.beginArray();

	            // Elements are written with their runtime class, so a subclass element keeps its
	            // own fields rather than only those of the declared element type.
	            for(Object e : l.elements){
	                if (e == null) {
	                    writer.nullValue();
	                } else {
	                    ((Gson)this.delegate).toJson(e, e.getClass(), writer);
	                }
	            }

	            writer.endArray();
	        } else {
	            writer.nullValue();
	        }

	        break;

		case ENUM_DEFAULT_VALUE:
			((TypeAdapter)this.delegate).write(writer, value);
			break;
		
		case EXCLUDE_BY_VALUE:
            TypeAdapter delegateTypeAdapter = (TypeAdapter) this.delegate;
            // Null and non-null values alike are written through the delegate
            delegateTypeAdapter.write(writer, value);
			break;
		}

        
    }
}
