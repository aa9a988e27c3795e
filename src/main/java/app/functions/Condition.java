package app.functions;

import app.core.FunctionType;

/** A yes/no test on one value. */
public interface Condition extends FunctionType {
    boolean test(Object value);
}
