/*
 * Declares one no-argument callback, onBackPressed, for types that handle a back press.
 */
package portal.aqua.claims;

public interface OnBackPressed {
    void onBackPressed();
}
