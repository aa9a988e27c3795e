/*
 * Lets a caller test items with matches and get a value from select.
 */
package util.pair;

public interface Selector {
    boolean matches(Object item);
    Object select();
}
