/*
 * A Property that also exposes its setter through getSetter.
 */
package app.reflection;

public interface MutableProperty extends Property, PropertyDescriptor {
    PropertySetter getSetter();
}
