/*
 * Function type taking four Object arguments and returning an Object, extending FunctionType.
 */
package app.functions;

import app.core.FunctionType;

public interface QuaternaryFunction extends FunctionType {
    Object invoke(Object firstValue, Object secondValue, Object thirdValue, Object fourthValue);
}
