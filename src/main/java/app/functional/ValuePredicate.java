/*
 * Callback that tests one untyped value and answers true or false.
 */
package app.functional;

public interface ValuePredicate {
  boolean test(Object value);
}
