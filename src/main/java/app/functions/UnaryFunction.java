/*
 * Function type taking one Object argument and returning an Object, extending FunctionType.
 */
package app.functions;

import app.core.FunctionType;

public interface UnaryFunction extends FunctionType {
    Object invoke(Object value);
}
