/*
 * Biometric login callbacks; every method defaults to a no-op, so implementers override only the
 * ones they need.
 */
package portal.aqua.security;

public interface BioLoginCallbackInterface {
    default void gotUserPassSuccess(String username, String password) {
    }

    default void savedPasswordSuccess() {
    }

    default void savedPasswordFailed(Exception e) {
    }

    default void gotUserPassFailed(String e) {
    }
}
