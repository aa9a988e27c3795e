/*
 * Lets an object hand out a FunctionBase through getFunctionDelegate.
 */
package kotlin.jvm.internal;

import app.core.FunctionBase;

public interface FunctionDelegateProvider {
    FunctionBase getFunctionDelegate();
}
