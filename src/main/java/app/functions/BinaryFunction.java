/*
 * Function type taking two Object arguments and returning an Object, extending FunctionType.
 */
package app.functions;

import app.core.FunctionType;

public interface BinaryFunction extends FunctionType {
    Object invoke(Object firstValue, Object secondValue);
}
