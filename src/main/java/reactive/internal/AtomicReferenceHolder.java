/*
 * An AtomicReference with no added members or behavior.
 */
package reactive.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicReferenceHolder extends AtomicReference {
}
