/*
 * An AtomicReference subclass that also carries a plain, non-atomic public value field.
 */
package concurrent.spsc;

import java.util.concurrent.atomic.AtomicReference;

public final class ElementHolder extends AtomicReference {

    public Object value;
}
