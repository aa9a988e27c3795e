/*
 * A FunctionDescriptor subtype that declares no members of its own.
 */
package app.reflection;

public interface FunctionSymbol extends FunctionDescriptor {

}
