package app.reflection;

/** The declared visibility of a reflected callable. */
public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
