/*
 * Describes a reflected callable: its parameters, return type, type parameters, modifier flags and
 * visibility. It can also be invoked positionally or with a map.
 */
package app.reflection;

import java.util.List;
import java.util.Map;

public interface Callable extends ReflectedElement {
    List getParameters();
    ReturnType getReturnType();

    List getTypeParameters();
    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();

    Object call(Object... args);

    Object callBy(Map args);

    Visibility getVisibility();
}
