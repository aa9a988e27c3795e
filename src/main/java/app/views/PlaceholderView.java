/*
 * An empty final subtype of FieldValidator with no behavior of its own.
 */
package app.views;

import app.validation.FieldValidator;

public final class PlaceholderView extends FieldValidator {
}
