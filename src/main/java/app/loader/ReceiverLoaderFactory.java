/*
 * A loader factory whose two untyped fields, state and target, change meaning with the constructor
 * used. Context plus Class builds a UriModelLoader through the registry. String starts a parameter
 * map that buildRequest turns into a query string. ActivityDelegate supports register and
 * unregisterReceiver, where state holds the EventReceiver. In wrapMenuItem, state is read as a
 * Context and target as a cache of wrappers. Only the fields that match the constructor used hold
 * the types these methods cast to.
 */
package app.loader;

import loader.ModelLoader;
import loader.ModelLoaderFactory;
import loader.ModelRegistry;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import app.compat.ActivityDelegate;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.pension.cache.KeyedCache;
import app.text.StringUtils;

import app.collection.KeyedMap;
import app.menu.WrappedMenuItem;
import app.menuitem.propertyValueHolder;
import app.receivers.EventReceiver;

public abstract class ReceiverLoaderFactory implements ModelLoaderFactory {

   public Object state;
   public Object target;

   @Override
   public ModelLoader build(ModelRegistry registry) {
      // Asks the registry for a File loader and a Uri loader for the same data class. This needs
      // state to be a Context and target a Class, as set by the two-argument Context constructor.
      return new UriModelLoader((Context)state, registry.build(File.class, (Class)target), registry.build(Uri.class, (Class)target), (Class)target);
   }


   public ReceiverLoaderFactory(Context appContext) {
       this.state = appContext;
    }

    public ReceiverLoaderFactory(Context appContext, Class dataClass) {
        this.state = appContext;
        this.target = dataClass;
    }

    /**
     * state starts as an empty HashMap of request parameters, and the flow key becomes the key of
     * the KeyedCache that buildRequest returns.
     */
    public ReceiverLoaderFactory(String flowKey) {
        this.state = new HashMap<>();
        this.target = flowKey;
    }

    /**
     * state stays null here until register creates the receiver.
     */
    public ReceiverLoaderFactory(ActivityDelegate delegate) {
        this.target = delegate;
    }

    /**
     * Joins the entries with a non-empty key and value into a URL-encoded query string.
     */
    public KeyedCache buildRequest() {
        KeyedCache req = new KeyedCache((String) this.target);

        Collection entries = ((HashMap) this.state).entrySet();
        int mode = StringUtils.mode;

        StringBuilder builder = new StringBuilder();
        // Iteration follows HashMap order, so the order of pairs in the query is not fixed.
        for (Map.Entry entry : (Collection<Map.Entry>) entries) {
            String value;
            if (entry.getValue() == null) {
                value = null;
            } else {
                // Non-string values are turned into text, so an Integer 2 becomes "2".
                value = String.valueOf(entry.getValue());
            }
            // Pairs with a null or empty key or value are dropped. For example {"a":"1","b":""}
            // yields just "a=1".
            if (!StringUtils.isEmpty((String) entry.getKey()) && !StringUtils.isEmpty(value)) {
                String key = (String) entry.getKey();
                String encodedKey;
                try {
                    encodedKey = URLEncoder.encode(key, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalArgumentException(e);
                }
                String encodedValue;
                try {
                    encodedValue = value != null ? URLEncoder.encode(value, "UTF-8") : "";
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalArgumentException(e);
                }
                // "&" goes only between pairs. For example {"q":"a b","n":2} gives "q=a+b&n=2",
                // since URLEncoder writes a space as "+". The two pairs may come out in either
                // order.
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(encodedKey);
                builder.append("=");
                builder.append(encodedValue);
            }
        }

        req.value = builder.toString();

        return req;
    }


    public MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof propertyValueHolder) {
            propertyValueHolder menuItem = (propertyValueHolder) item;
            // The wrapper map is created lazily. Later calls reuse the same wrapper for the same
            // original item, so each item is wrapped only once.
            if ((KeyedMap) this.target == null) {
                target = new KeyedMap();
            }

            MenuItem menuItem2 = (MenuItem) ((KeyedMap) this.target).getOrDefault(menuItem, null);
            if (menuItem2 == null) {
                menuItem2 = new WrappedMenuItem((Context) state, menuItem);
                ((KeyedMap) target).put(menuItem, menuItem2);
            }

            return menuItem2;
        } else {
            // Items of any other type pass through unwrapped.
            return item;
        }
    }

    public void register() {
        // Unregisters first, so calling register twice never leaves an older receiver attached.
        unregisterReceiver();
        IntentFilter filter = createFilter();
        // With no actions, nothing is registered, and state stays null after the unregister above.
        if (filter.countActions() == 0) {
            return;
        }
        if ((EventReceiver) state == null) {
            state = new EventReceiver(2, this);
        }
        ((ActivityDelegate) target).context.registerReceiver((EventReceiver) state, filter);
    }

    public abstract IntentFilter createFilter();

    public abstract void handleEvent();

    public abstract int getFlags();

    public void unregisterReceiver() {
        EventReceiver receiver = (EventReceiver) state;
        if (receiver != null) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered. That exception is swallowed here, so repeated calls are harmless.
            try {
                ((ActivityDelegate) target).context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignore) {
            }

            // Clearing state makes the next register build a fresh receiver.
            state = null;
        }
    }


}
