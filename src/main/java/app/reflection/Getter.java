/*
 * Combines GetterDescriptor with NullaryFunction and declares no further members.
 */
package app.reflection;

public interface Getter extends GetterDescriptor, app.functions.NullaryFunction {

}
