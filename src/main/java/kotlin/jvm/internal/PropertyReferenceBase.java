/*
 * A mutable zero-argument property reference built on CallableReference. It serves as its own
 * reflected form. Its getter, setter and delegate lookups go through getReflected cast to
 * MutableProperty0, and invoke reads the property with get().
 */
package kotlin.jvm.internal;

import app.reflect.MutableProperty0;
import app.reflect.MutableProperty0Setter;
import app.reflect.Property0Getter;
import app.reflect.PropertyGetter;
import app.reflect.PropertySetter;
import app.reflect.ReflectedCallable;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

public abstract class PropertyReferenceBase extends CallableReference implements MutableProperty0 {
    @Override
    public ReflectedCallable computeReflected() {
        // getClass on the factory throws NullPointerException when Reflection.factory is null;
        // otherwise the reference returns itself.
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public Property0Getter getGetter() {
        ((MutableProperty0) getReflected()).getGetter();
        return null;
    }

    public PropertyGetter getPropertyGetter() {
        getGetter();
        return null;
    }

    @Override
    public MutableProperty0Setter getSetter() {
        ((MutableProperty0) getReflected()).getSetter();
        return null;
    }

    public PropertySetter getPropertySetter() {
        getSetter();
        return null;
    }

    @Override
    public Object getDelegate() {
        // The delegate comes from the reflected form, which computeReflected makes this same
        // object.
        return ((MutableProperty0) getReflected()).getDelegate();
    }

    @Override
    public Object invoke() {
        return get();
    }

    public PropertyReferenceBase(PublicSuffixDatabase baseClass) {
        super(baseClass);
    }
}
