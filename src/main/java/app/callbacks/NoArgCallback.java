/*
 * A single-method callback that takes no arguments and returns nothing.
 */
package app.callbacks;

public interface NoArgCallback {
    void run();
}
