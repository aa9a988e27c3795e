/*
 * Finds Initializer classes listed in a metadata bundle and creates each one after its
 * dependencies, depth first, caching each result by class so it is created once. One shared
 * instance holds the application context, the classes found so far and the map of created results.
 * Discovery feeds classes in, and initializeComponent walks their dependency lists recursively,
 * using a set of classes in progress to detect cycles.
 */
package app.startup;

import portal.aqua.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A manager to automatically initialize an application's components using a {@link
 * Initializer}.
 */
public final class StartupManager {
    public static final Object lock = new Object();
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile StartupManager instance;
    public final HashSet pending;
    public final Context appContext;
    public final HashMap components;

    public StartupManager(final Context context) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not retained.
        appContext = context.getApplicationContext();
        pending = new HashSet();
        components = new HashMap();
    }

    public static StartupManager getInstance(final Context context) {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances; the first caller's context wins.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupManager(context);
                }
            }
        }
        return instance;
    }

    // Collects the Initializer classes named by metadata keys whose value matches the marker string, then initializes them.
    public final void discoverManifestComponents(final Bundle metadata) {
        final String value = appContext.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                for (final String key : metadata.keySet()) {
                    // getString with a null default returns null for values that are not strings,
                    // so those keys never match.
                    if (value.equals(metadata.getString(key, null))) {
                        final Class clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            pending.add(clazz);
                        }
                    }
                }
                final HashSet initializing = new HashSet();
                for (final Class component : (HashSet<Class>) pending) {
                    initializeComponent(component, initializing);
                }
            } catch (final ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    public final Object initializeComponent(final Class clazz,
                                            final HashSet set) {
        final HashMap components = this.components;
        final boolean tracing = androidx.tracing.Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(clazz.getSimpleName());
            }
            // Example: A lists B and B lists A. A enters the set, then B enters, then B's
            // dependency A is found in the set. The resulting IllegalStateException is wrapped as
            // StartupException by B's catch and wrapped again by A's.
            if (set.contains(clazz)) {
                throw new IllegalStateException(
                        "Cannot initialize " + clazz.getName() + ". Cycle detected.");
            }
            final Object instance;
            if (!components.containsKey(clazz)) {
                set.add(clazz);
                try {
                    // Needs a no-argument constructor. Any failure, including a cycle
                    // IllegalStateException from a nested call, is rethrown as
                    // StartupException.
                    final Initializer initializer = (Initializer) clazz
                            .getDeclaredConstructor(null)
                            .newInstance(null);
                    // Dependencies already in components are skipped, so in a diamond where two
                    // components both need D, D is created once.
                    for (final Class component : (List<Class>) initializer.dependencies()) {
                        if (!components.containsKey(component)) {
                            initializeComponent(component, set);
                        }
                    }
                    instance = initializer.create(appContext);
                    // The class leaves the in-progress set only after create succeeds; on failure
                    // it stays there while the exception propagates.
                    set.remove(clazz);
                    components.put(clazz, instance);
                } catch (final Throwable exception) {
                    throw new StartupException(exception);
                }
            } else {
                instance = components.get(clazz);
            }
            return instance;
        } finally {
            Trace.endSection();
        }
    }
}
