/*
 * Adds get, taking an instance, to PropertyDescriptor and UnaryFunction.
 */
package app.reflection;

import app.functions.UnaryFunction;

public interface Accessor extends PropertyDescriptor, UnaryFunction {
    Object get(Object instance);
}
