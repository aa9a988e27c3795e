/*
 * Function type taking three Object arguments and returning an Object, extending FunctionType.
 */
package app.functions;

import app.core.FunctionType;

public interface TernaryFunction extends FunctionType {
    Object invoke(Object firstValue, Object secondValue, Object thirdValue);
}
