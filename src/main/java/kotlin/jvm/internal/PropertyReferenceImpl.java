/*
 * A read-only zero-argument property reference built on CallableReference. It reflects to itself,
 * resolves its getter and delegate through getReflected cast to Property0, and answers invoke with
 * get().
 */
package kotlin.jvm.internal;

import app.reflect.Property0;
import app.reflect.Property0Getter;
import app.reflect.PropertyGetter;
import app.reflect.ReflectedCallable;

public abstract class PropertyReferenceImpl extends CallableReference implements Property0 {
    @Override
    public ReflectedCallable computeReflected() {
        // Throws NullPointerException when Reflection.factory is null; otherwise this reference is
        // its own reflected form.
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public Property0Getter getGetter() {
        ((Property0) getReflected()).getGetter();
        return null;
    }

    public PropertyGetter getPropertyGetter() {
        getGetter();
        return null;
    }

    @Override
    public Object getDelegate() {
        return ((Property0) getReflected()).getDelegate();
    }

    @Override
    public Object invoke() {
        return get();
    }

    /**
     * All five constructor arguments pass unchanged to CallableReference.
     */
    public PropertyReferenceImpl(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
