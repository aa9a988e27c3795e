/*
 * A ReflectedElement subtype that declares no members of its own.
 */
package app.reflection;

public interface ReturnType extends ReflectedElement {

}
