package app.core;

/** Marker for the function interfaces of app.functions (one per arity). */
public interface FunctionType {
}
