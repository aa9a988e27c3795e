/*
 * A PropertyDescriptor and NullaryFunction exposing its getter, value and delegate.
 */
package app.reflection;

public interface Property extends PropertyDescriptor, app.functions.NullaryFunction {
    Getter getGetter();

    Object get();

    Object getDelegate();
}
