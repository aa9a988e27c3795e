/*
 * Condition that is true when the tested value equals the stored expected value, as judged by
 * Equality.areEqual.
 */
package app.intent;

import app.functions.Condition;

import app.lang.Equality;

public final class EqualityPredicate implements Condition {

    public final Object expected;

    public EqualityPredicate(Object expected) {
        this.expected = expected;
    }

    @Override
    public boolean test(Object value) {
        return Equality.areEqual(value, this.expected);
    }
}
