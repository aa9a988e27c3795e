/*
 * Holds option values keyed by Option. Lookups return the stored value, or the option's own
 * default when no entry exists. updateDiskCacheKey writes every stored entry into a digest through
 * that option's updater. Equality and hash follow the map, so two instances give matching keys
 * only for equal value sets.
 */
package app.image.options;

import androidx.annotation.NonNull;

import app.util.ArrayMap;

import java.security.MessageDigest;

/**
 * Contains a set of option values keyed by {@link Option}.
 *
 * 개별 옵션 값으로 구성된 개체 클래스입니다.
 */
public final class Options implements Key {

    public final ArrayMap<Option<?>, Object> values = new ArrayMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked first, so a value stored explicitly as null comes back as null
        // rather than as the option's default.
        return (T) (values.containsKey(option) ? values.getOrDefault(option, null) : option.value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Entries are visited by index through keyAt and valueAt, and the digest reflects that
        // visiting order.
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            Object value = values.valueAt(i);

            DialogClickListener updater = option.updater;

            // The key's bytes are computed once and cached on the option.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(CHARSET);
            }

            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values="
                + values
                + '}';
    }
}
