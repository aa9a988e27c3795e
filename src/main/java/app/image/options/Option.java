package app.image.options;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.KeyUpdater;

/**
 * A class for storing an option identified by its key, with a default value and an updater
 * that writes the option into a message digest.
 *
 * @param <T> The type of the option's value.
 */
public final class Option<T> {
    public final String key;
    @Nullable public final Object value;
    /**
     * Filled lazily by Options.updateDiskCacheKey. It is volatile so other threads see the cached
     * array; two threads racing both compute equal bytes.
     */
    @Nullable public volatile byte[] keyBytes;
    public final DialogClickListener updater;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Option<T> of(@NonNull String key,
                                   @Nullable T value) {
        // Raw construction, with the option always using DEFAULT_UPDATER.
        return new Option(key, value, DEFAULT_UPDATER);
    }

    public static final KeyUpdater DEFAULT_UPDATER =
            new KeyUpdater(6);

    public Option(@NonNull String key,
                  @Nullable T value,
                  DialogClickListener updater) {
        // isEmpty rejects both null and "".
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            // Only the key decides equality and hash. Two options with the same key but different
            // defaults or updaters count as the same entry in Options.
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }
}
