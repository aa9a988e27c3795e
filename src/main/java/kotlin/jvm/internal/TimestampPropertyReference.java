/*
 * A one-argument property reference. Its two-string constructor fixes the receiver to
 * ReceiverKind.NO_RECEIVER and the owner class to Firebase's Timestamp. It reflects to itself, and
 * invoke(obj) forwards to get(obj), which first calls resolveReflected.
 */
package kotlin.jvm.internal;

import app.reflect.Property1;
import app.reflect.ReflectedCallable;

import com.google.firebase.Timestamp;

public class TimestampPropertyReference extends CallableReference implements Property1 {
    public TimestampPropertyReference(String str, String str2) {
        super(ReceiverKind.NO_RECEIVER, Timestamp.class, str, str2, 0);
    }

    public TimestampPropertyReference(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    @Override
    public final ReflectedCallable computeReflected() {
        // Throws NullPointerException when Reflection.factory is null, and otherwise returns this
        // reference.
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public Object get(Object obj) {
        resolveReflected();
        throw null;
    }

    @Override
    public final Object invoke(Object obj) {
        return get(obj);
    }

    public final void resolveReflected() {
        ((TimestampPropertyReference) getReflected()).resolveReflected();
    }
}
