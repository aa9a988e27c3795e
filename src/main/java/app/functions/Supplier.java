/*
 * Declares no methods of its own; it only extends FunctionType, under the name Supplier.
 */
package app.functions;

import app.core.FunctionType;

public interface Supplier extends FunctionType {
}
