/*
 * Flags read by CompositeTranslator mode 1 to choose how a numeric entity without a closing ";" is
 * handled.
 */
package app.text.escape;

public enum EntityOption {
    semiColonRequired,
    semiColonOptional,
    errorIfNoSemiColon
}
