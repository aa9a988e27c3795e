/*
 * Joins FunctionSymbol with UnaryFunction and adds no members of its own.
 */
package app.reflection;

public interface PropertySetter extends FunctionSymbol, app.functions.UnaryFunction {

}
