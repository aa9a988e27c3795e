package app.collections;

/** Marks a collection type that is read-only on the Kotlin side (mutators are unsupported). */
public interface ReadOnlyCollection {
}
