/*
 * Callback that takes two untyped values and returns one untyped result.
 */
package app.functional;

public interface BinaryOperation {
  Object apply(Object a, Object b);
}
