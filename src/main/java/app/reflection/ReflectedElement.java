package app.reflection;

import java.util.List;

/** A reflected declaration or type that can carry annotations. */
public interface ReflectedElement {
    List getAnnotations();
}
