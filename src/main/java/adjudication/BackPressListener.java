/*
 * Contract for a single back-press callback with no arguments.
 */
package adjudication;

public interface BackPressListener {
    void onBackPressed();
}
