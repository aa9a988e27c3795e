/*
 * Function type taking no arguments and returning an Object, extending FunctionType.
 */
package app.functions;

import app.core.FunctionType;

public interface NullaryFunction extends FunctionType {
    Object invoke();
}
